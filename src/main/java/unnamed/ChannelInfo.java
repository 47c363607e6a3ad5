package unnamed;

/**
 * A channel's name and song counts. The counts are kept as the server sends them, as strings.
 */
public class ChannelInfo
{
	private String name;
	private String totalCount;
	private String loadCount;

	public ChannelInfo(String name, String totalCount, String loadCount)
	{
		this.name = name;
		this.totalCount = totalCount;
		this.loadCount = loadCount;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * How many songs the whole channel has.
	 */
	public String getTotalCount()
	{
		return totalCount;
	}

	/**
	 * How many songs one load-more request asks for.
	 */
	public String getLoadCount()
	{
		return loadCount;
	}
}
