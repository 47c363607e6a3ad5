/*
 * Loads a properties file from the app's assets once, in the constructor, and answers key lookups
 * from it; if the file cannot be opened, the error is logged and every lookup returns null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads one config file from assets as properties.
 */
public class ConfigReader
{
	private final Properties properties = new Properties();

	public ConfigReader(Context context, String fileName)
	{
		try
		{
			InputStream in = context.getAssets().open(fileName);
			properties.load(in);
			in.close();
		}
		catch (IOException e)
		{
			Log.e("ConfigReader", "cannot read " + fileName, e);
		}
	}

	public String get(String key)
	{
		return properties.getProperty(key);
	}
}
