package unnamed;

/**
 * Names of the config files in assets. Only slot 12, the playback config, belongs to this part of
 * the app.
 */
public class ConfigNames
{
	public static final String[] FILES = new String[13];

	static
	{
		FILES[12] = "playback.properties";
	}
}
