package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the channels that the app knows, by channel id.
 */
public class ChannelManager
{
	private static final ChannelManager instance = new ChannelManager();

	private final Map<String, ChannelInfo> channels = new HashMap<String, ChannelInfo>();

	public static ChannelManager getInstance()
	{
		return instance;
	}

	public Map<String, ChannelInfo> getChannels()
	{
		return channels;
	}
}
