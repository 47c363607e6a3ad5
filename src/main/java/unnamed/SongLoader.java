/*
 * Pages more songs of a channel into the playback list. The load URL comes from the playback
 * config, and the request and JSON parsing run on a new thread. The parsed songs go to
 * MediaService.addSongs in server order. Any network or JSON failure is logged and nothing is
 * added, so the caller sees no error.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.garvolio.garvolioFMoscar.bean.FMSongDetailInfo;
import com.garvolio.garvolioFMoscar.media.MediaService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the next songs of a channel from the server and appends them to the playlist.
 */
public class SongLoader
{
	/**
	 * On a background thread, asks load_url for the count songs after position start of the
	 * channel, waiting at most timeoutSeconds, and appends them with MediaService.addSongs.
	 */
	public static void loadMore(final Context context, final String playlistId, final String channelId, final int start, final int count, final int timeoutSeconds)
	{
		// Read on the calling thread, before the worker thread starts.
		final String loadUrl = new ConfigReader(context, ConfigNames.FILES[12]).get("load_url");
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// The playlist parameter is added only when an id is given, so a null
					// playlistId leaves it out of the query.
					Uri.Builder query = Uri.parse(loadUrl).buildUpon().appendQueryParameter("channel", channelId).appendQueryParameter("start", String.valueOf(start))
							.appendQueryParameter("count", String.valueOf(count));
					if (playlistId != null)
						query.appendQueryParameter("playlist", playlistId);
					HttpURLConnection connection = (HttpURLConnection) new URL(query.build().toString()).openConnection();
					// The timeouts take milliseconds, so, for example, 5 seconds becomes 5000 for
					// the connect and for each read.
					connection.setConnectTimeout(timeoutSeconds * 1000);
					connection.setReadTimeout(timeoutSeconds * 1000);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = connection.getInputStream();
					byte[] buffer = new byte[4096];
					// Reads until the end of the stream, so the whole body is collected before any
					// parsing.
					for (int n; (n = in.read(buffer)) > 0;)
						body.write(buffer, 0, n);
					in.close();
					connection.disconnect();

					JSONArray songs = new JSONArray(body.toString("UTF-8"));
					List<FMSongDetailInfo> loaded = new ArrayList<FMSongDetailInfo>();
					for (int i = 0; i < songs.length(); i++)
					{
						JSONObject song = songs.getJSONObject(i);
						// Every key must be present: one song missing a key throws, and the whole
						// batch is dropped, not just that song.
						loaded.add(new FMSongDetailInfo(song.getString("id"), song.getString("name"), song.getString("singer"), song.getString("primary"), song.getString("secondary")));
					}
					MediaService.addSongs(loaded);
				}
				catch (Exception e)
				{
					Log.e("SongLoader", "cannot load songs of channel " + channelId, e);
				}
			}
		}.start();
	}
}
