package unnamed;

/**
 * Broadcast actions sent by the playback service.
 */
public class Actions
{
	public static final String SONG_CHANGED = "com.garvolio.garvolioFMoscar.SONG_CHANGED";
	public static final String CHANNEL_END = "com.garvolio.garvolioFMoscar.CHANNEL_END";
	public static final String PRIVATE_CHANNEL_END = "com.garvolio.garvolioFMoscar.PRIVATE_CHANNEL_END";
}
