package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the server a report of how a song was played.
 */
public class PlayReporter
{
	/**
	 * On a background thread, posts the values as a form to report_url. Null values are left out.
	 * duration and position are in seconds, currentTime is the wall-clock time in seconds and
	 * buffer the buffered percent.
	 */
	public static void report(Context context, String songId, String name, String singer, String playlistId, String userId, int duration, long currentTime, int position, int buffer)
	{
		final String reportUrl = new ConfigReader(context, ConfigNames.FILES[12]).get("report_url");
		String[] values = { "song", songId, "name", name, "singer", singer, "playlist", playlistId, "user", userId, "duration", String.valueOf(duration), "time",
				String.valueOf(currentTime), "position", String.valueOf(position), "buffer", String.valueOf(buffer) };
		Uri.Builder form = new Uri.Builder();
		for (int i = 0; i < values.length; i += 2)
		{
			if (values[i + 1] != null)
				form.appendQueryParameter(values[i], values[i + 1]);
		}
		final String body = form.build().getEncodedQuery();
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					connection.getResponseCode();
					connection.disconnect();
				}
				catch (Exception e)
				{
					Log.e("PlayReporter", "cannot report song", e);
				}
			}
		}.start();
	}
}
