/*
 * Robolectric tests that drive playback the way the app starts it: each test opens GarvolioFM,
 * takes the service intent it started, creates MediaService from that intent and calls it through
 * the IMusicService interface that onBind returns. Static state is reset before every test.
 * Load-more requests and play reports go over real HTTP to the RadioServer started once for the
 * class, so assertions on them poll with waitFor. Playback time advances by idling the main
 * looper.
 */
package com.garvolio.garvolioFMoscar.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvolio.garvolioFMoscar.GarvolioFM;
import com.garvolio.garvolioFMoscar.R;
import com.garvolio.garvolioFMoscar.bean.FMSongDetailInfo;
import com.garvolio.garvolioFMoscar.view.MusicPlayView;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import radio.RadioServer;
import unnamed.Actions;
import unnamed.AppUtils;
import unnamed.ChannelInfo;
import unnamed.ChannelManager;

/**
 * The playback jobs, run from the app's start: GarvolioFM opens, MediaService is created and a
 * client binds it. Load-more and reports go to the server stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest
{
	/**
	 * The base the tests expect in front of each catalogue path given to the player; assertPlaying
	 * appends the path to it.
	 */
	static final String MEDIA = "http://127.0.0.1:18093/media/";

	static HttpServer server;

	Application app;
	ServiceController<MediaService> controller;
	MediaService service;
	IMusicService music;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = RadioServer.start("stubs/catalogue.csv");
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}

	@Before
	public void startApp()
	{
		// The host's part: every address that the player opens is a three-minute song.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		// These fields are static, so without clearing them one test's list, index or player would
		// carry into the next.
		MediaService.playList.clear();
		MediaService.currentIndex = 0;
		Player.mediaPlayer = null;
		ChannelManager.getInstance().getChannels().clear();
		// The name Evening gives the notification title checked below; the total of 14 and the
		// load count of 4 drive the load-more test.
		ChannelManager.getInstance().getChannels().put("7", new ChannelInfo("Evening", "14", "4"));

		GarvolioFM activity = Robolectric.buildActivity(GarvolioFM.class).setup().get();
		app = activity.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MediaService.class.getName(), started.getComponent().getClassName());
		controller = Robolectric.buildService(MediaService.class, started).create();
		service = controller.get();
		music = IMusicService$Stub.asInterface(service.onBind(started));
	}

	/**
	 * The first count songs of a channel in the stand-in's catalogue.
	 */
	static List<FMSongDetailInfo> songs(String channel, int count) throws Exception
	{
		List<FMSongDetailInfo> songs = new ArrayList<FMSongDetailInfo>();
		// Keeps file order and stops adding after count matches; each matching line must split
		// into six fields.
		for (String line : Files.readAllLines(Paths.get("stubs/catalogue.csv")))
		{
			String[] song = line.split(",");
			if (song[0].equals(channel) && songs.size() < count)
				songs.add(new FMSongDetailInfo(song[1], song[2], song[3], song[4], song[5]));
		}
		return songs;
	}

	void idle(int seconds)
	{
		// Moves the main looper's clock forward and runs what falls due; this is how the shadow
		// player's position grows, so idle(3) gives 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	Intent lastBroadcast()
	{
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	static void assertPlaying(String path)
	{
		// The shadow keeps the URL given to setDataSource, so this checks which song and which
		// source path the service chose.
		assertEquals(DataSource.toDataSource(MEDIA + path), shadowOf(Player.mediaPlayer).getDataSource());
	}

	/**
	 * The two lines of notification 1, or null when it is not posted.
	 */
	String[] notification()
	{
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		if (notification == null)
			return null;
		// The notification's RemoteViews are inflated into a throwaway parent so that its two text
		// views can be read.
		View view = notification.contentView.apply(app, new FrameLayout(app));
		return new String[] { ((TextView) view.findViewById(R.id.media_notify_text_firstline)).getText().toString(),
				((TextView) view.findViewById(R.id.media_notify_text_secondline)).getText().toString() };
	}

	void call(int state)
	{
		// Setting the shadow's call state notifies the phone-state listeners registered with it,
		// as a real incoming or ended call would.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 100 ms for up to 100 tries, about ten seconds, for work done on the loader
		// and report threads; the final assert fails if the condition never holds.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Runs call on another binder thread while a playNext holds the play lock: the list must stay
	 * as it was until playNext is done.
	 */
	void whilePlayNextRuns(ThrowingRunnable call) throws Exception
	{
		List<FMSongDetailInfo> before = new ArrayList<FMSongDetailInfo>(MediaService.playList);
		Thread binderThread = new Thread(() ->
		{
			try
			{
				call.run();
			}
			catch (Throwable e)
			{
				throw new RuntimeException(e);
			}
		});
		// While this thread holds playLock, any service call that needs the lock blocks; the 500
		// ms join gives the call time to run, and an unchanged list shows that it waited.
		synchronized (service.playLock)
		{
			binderThread.start();
			binderThread.join(500);
			assertEquals(before, MediaService.playList);
		}
		// Leaving the synchronized block releases the lock, so the blocked call can finish before
		// the test goes on.
		binderThread.join();
	}

	@Test
	public void setPlaylistPlaysTheFirstSongAndTellsOfIt() throws Exception
	{
		assertTrue(MediaService.running);
		music.setPlaylist(songs("7", 3), "7", "p1");
		idle(1);

		assertTrue(music.isPlaying());
		assertPlaying("primary/7001.mp3");
		Intent changed = lastBroadcast();
		assertEquals(Actions.SONG_CHANGED, changed.getAction());
		assertEquals("7001", changed.getStringExtra("SONG_ID"));
		assertEquals(0, changed.getIntExtra("PLAY_ID", -1));
		// Line one is the app label and the channel name joined by a hyphen; line two is the song
		// name and the singer joined the same way.
		assertEquals("Garvolio FM-Evening", notification()[0]);
		assertEquals("Morning Light-Ana Dale", notification()[1]);

		// The replacement list waits for the lock and then takes effect: afterwards the list holds
		// the two private-channel songs.
		whilePlayNextRuns(() -> music.setPlaylist(songs("100000000", 2), "100000000", "p2"));
		assertEquals("9001", MediaService.playList.get(0).getSongId());
		assertEquals(2, MediaService.playList.size());
	}

	@Test
	public void channelChoosesTheSourceAndTheLabel() throws Exception
	{
		app.getSharedPreferences(AppUtils.PREFERENCES, 0).edit().putBoolean(AppUtils.USE_PRIMARY_SOURCE, false).commit();

		// Channel 8 is not in ChannelManager; for it the test expects the Public radio label and,
		// with the primary source turned off, the secondary path.
		music.setPlaylist(songs("7", 1), "8", "p1");
		assertPlaying("secondary/7001.mp3");
		assertEquals("Garvolio FM-Public radio", notification()[0]);

		// The private channel always plays the primary path.
		music.setPlaylist(songs("100000000", 1), "100000000", "p2");
		assertPlaying("primary/9001.mp3");
		assertEquals("Garvolio FM-Private radio", notification()[0]);
	}

	@Test
	public void proxyCarriesTheCallsThroughTheBinder() throws Exception
	{
		// Wrapping the raw binder in a Proxy sends every call, and the song list, through a
		// Parcel, so writeToParcel and CREATOR are exercised.
		IMusicService proxy = new IMusicService$Stub$Proxy(service.binder);
		proxy.setPlaylist(songs("7", 2), "7", "p1");
		idle(3);

		FMSongDetailInfo second = MediaService.playList.get(1);
		// All five fields must survive the round trip in order; a mismatch between write order and
		// read order would show here.
		assertEquals("7002 River Song Tom Reed /primary/7002.mp3 /secondary/7002.mp3",
				String.join(" ", second.getSongId(), second.getName(), second.getSinger(), second.getPrimaryPath(), second.getSecondaryPath()));
		assertTrue(proxy.isPlaying());
		// Three idle seconds after the start give 3000 ms; the duration is the 180000 ms that
		// startApp's media info provider reports.
		assertEquals(3000, proxy.getPosition());
		assertEquals(180000, proxy.getDuration());
		long before = System.currentTimeMillis();
		long now = proxy.getCurrentTime();
		// getCurrentTime is the wall clock, so it can only be bracketed by two readings, not
		// compared exactly.
		assertTrue(now >= before && now <= System.currentTimeMillis());
		proxy.pause();
		assertFalse(proxy.isPlaying());
		proxy.playNext();
		assertEquals(1, MediaService.currentIndex);
		proxy.stop();
		assertNull(Player.mediaPlayer);
	}

	@Test
	public void playStartsTheCurrentSongOrResumes() throws Exception
	{
		MediaService.playList.addAll(songs("7", 2));
		MediaService.channelId = "7";
		music.play();
		idle(2);
		assertTrue(music.isPlaying());
		assertPlaying("primary/7001.mp3");
		assertEquals("7001", lastBroadcast().getStringExtra("SONG_ID"));

		music.pause();
		// While paused, five idle seconds add nothing and the position stays at 2000 ms; the next
		// play resumes from there, reaching 3000 ms after one more second instead of restarting at
		// 0.
		idle(5);
		assertFalse(music.isPlaying());
		assertEquals(2000, music.getPosition());
		music.play();
		idle(1);
		assertEquals(3000, music.getPosition());
		assertEquals(180000, music.getDuration());

		Player.getInstance(app).onBufferingUpdate(Player.mediaPlayer, 40);
		assertEquals(40, music.getBufferPercent());
	}

	@Test
	public void playNextAdvancesThenEndsTheChannel() throws Exception
	{
		music.setPlaylist(songs("7", 2), "7", "p1");
		music.playNext();
		assertEquals("7002", lastBroadcast().getStringExtra("SONG_ID"));
		assertPlaying("primary/7002.mp3");

		// Moving past the last of two songs ends a public channel: the list is emptied and the
		// player released.
		music.playNext();
		assertEquals(Actions.CHANNEL_END, lastBroadcast().getAction());
		assertTrue(MediaService.playList.isEmpty());
		assertNull(Player.mediaPlayer);

		music.playNext();
		assertEquals(Actions.SONG_CHANGED, lastBroadcast().getAction());
		assertEquals("", lastBroadcast().getStringExtra("SONG_ID"));
	}

	@Test
	public void endOfListDependsOnTheChannel() throws Exception
	{
		// The private channel keeps its list at the end.
		music.setPlaylist(songs("100000000", 3), "100000000", "p1");
		// The index goes from 0 to 1 to 2; the third call, made on the last song, is the end.
		music.playNext();
		music.playNext();
		music.playNext();
		assertEquals(Actions.PRIVATE_CHANNEL_END, lastBroadcast().getAction());
		assertEquals(3, MediaService.playList.size());
		assertEquals(2, MediaService.currentIndex);

		// A single song is the end of a public channel.
		music.setPlaylist(songs("7", 1), "7", "p2");
		music.playNext();
		assertEquals(Actions.CHANNEL_END, lastBroadcast().getAction());
		assertTrue(MediaService.playList.isEmpty());
	}

	@Test
	public void tenBeforeTheEndMoreSongsAreLoaded() throws Exception
	{
		// With channel 7 at 14 songs and 4 per load, one step into a list of 10 queues message 2;
		// once that is due, songs 7011 to 7014 are appended at indices 10 to 13.
		music.setPlaylist(songs("7", 10), "7", "p1");
		music.playNext();
		assertEquals(1, MediaService.currentIndex);
		assertTrue(service.handler.hasMessages(2));

		idle(2);
		waitFor(() -> MediaService.playList.size() == 14);
		assertEquals("7011", MediaService.playList.get(10).getSongId());
		assertEquals("7014", MediaService.playList.get(13).getSongId());
	}

	@Test
	public void tenBeforeTheEndNothingIsLoadedForAWholeOrUnknownChannel() throws Exception
	{
		// The list already holds the whole channel: it advances without loading.
		ChannelManager.getInstance().getChannels().put("7", new ChannelInfo("Evening", "10", "4"));
		// Here the channel's total equals the list's 10 songs, so the list already holds the whole
		// channel.
		music.setPlaylist(songs("7", 10), "7", "p1");
		music.playNext();
		assertEquals(1, MediaService.currentIndex);
		assertFalse(service.handler.hasMessages(2));

		// An unknown channel does not advance.
		music.setPlaylist(songs("7", 10), "8", "p2");
		// The list holds channel 7's songs, but the id passed was 8, which ChannelManager does not
		// know.
		music.playNext();
		assertEquals(0, MediaService.currentIndex);
		assertFalse(service.handler.hasMessages(2));
	}

	@Test
	public void songPlayedFiveSecondsIsReported() throws Exception
	{
		app.getSharedPreferences(AppUtils.PREFERENCES, 0).edit().putString(AppUtils.USER_ID, "u42").commit();
		music.setPlaylist(songs("7", 3), "7", "p1");
		// Six seconds of play passes the five-second mark; the report should give position 6 and
		// duration 180, both in seconds taken from the player's milliseconds.
		idle(6);
		music.playNext();

		// PlayReporter posts from its own thread, so the test waits until the server has recorded
		// the report.
		waitFor(() -> !RadioServer.reports.isEmpty());
		Map<String, String> report = RadioServer.reports.get(RadioServer.reports.size() - 1);
		assertEquals("7001", report.get("song"));
		assertEquals("Morning Light", report.get("name"));
		assertEquals("u42", report.get("user"));
		assertEquals("6", report.get("position"));
		assertEquals("180", report.get("duration"));

		// Message 1 rereads the user id six seconds later.
		app.getSharedPreferences(AppUtils.PREFERENCES, 0).edit().putString(AppUtils.USER_ID, "u43").commit();
		idle(6);
		assertEquals("u43", service.userId);
	}

	@Test
	public void shortPlayOrShownOverlayIsNotReported() throws Exception
	{
		music.setPlaylist(songs("7", 3), "7", "p1");
		// Four seconds is under five, so skipping ahead queues no message 1, which follows a
		// report.
		idle(4);
		music.playNext();
		assertFalse(service.handler.hasMessages(1));

		MusicPlayView.overlayView.setVisibility(View.VISIBLE);
		idle(6);
		music.playNext();
		assertFalse(service.handler.hasMessages(1));
	}

	@Test
	public void stopClearsTheListAndTheNotification() throws Exception
	{
		music.setPlaylist(songs("7", 2), "7", "p1");
		// stop, called while playNext holds the lock, must wait for it and then clear the list,
		// release the player and remove notification 1.
		whilePlayNextRuns(() -> music.stop());
		assertNull(Player.mediaPlayer);
		assertTrue(MediaService.playList.isEmpty());
		assertNull(notification());
	}

	@Test
	public void callsPauseAndResumeOnlyWhatTheyPaused() throws Exception
	{
		music.setPlaylist(songs("7", 2), "7", "p1");
		idle(1);
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(music.isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(music.isPlaying());

		music.pause();
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(music.isPlaying());
	}

	@Test
	public void destroyStopsEverything() throws Exception
	{
		// One playNext on a 10-song list queues message 2, so destroy has a pending load to
		// cancel.
		music.setPlaylist(songs("7", 10), "7", "p1");
		music.playNext();
		controller.destroy();

		assertFalse(MediaService.running);
		assertNull(notification());
		assertNull(Player.mediaPlayer);
		assertFalse(service.handler.hasMessages(2));

		// Calls no longer pause playback.
		music.play();
		idle(1);
		// After destroy the call listener no longer reacts, so a ringing phone leaves the
		// restarted song playing.
		call(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(music.isPlaying());
	}
}
