/*
 * Checks what a notification click does for each id: the activity it starts, the stats line it
 * appends, the analytics hit it posts and the static notification_id it sets. Ids 1 and 2 are
 * tracked, and id 3 starts and tracks nothing. Each test gets a new local server and a new stats
 * file, so only its own clicks are seen.
 */
package com.seltevel.ane.AirSelteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.seltevel.ane.AirSelteVel.stubs.RemoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RemoteServer server;
	private File stats;

	@Before
	public void setUp() throws Exception {
		server = new RemoteServer();
		GoogleAnalytics.collectUrl = server.url("/collect");
		// notification_id is static and outlives a test; without this reset, a 1 or 2 left by an
		// earlier test would break the check that id 3 leaves it at 0.
		AirSelteVelExtension.notification_id = 0;
		stats = new File(folder.getRoot(), "stats.txt");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private NotificationAction click(int id, String marketUrl) {
		// The cid holds a space and an ampersand: URLEncoder turns client 7&x into client+7%26x,
		// so the & can't start a new field of the hit.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationAction.class)
				.putExtra("id", id).putExtra("androidmarketurl", marketUrl)
				.putExtra("androidweburl", "https://example.com/app")
				.putExtra("ga_id", "UA-1").putExtra("cid", "client 7&x")
				.putExtra("tracker_path", stats.getPath()).putExtra("tracker_prefix", "app_");
		return Robolectric.buildActivity(NotificationAction.class, intent).create().get();
	}

	private void assertTracked(int id) throws Exception {
		assertEquals(id, AirSelteVelExtension.notification_id);
		// An exact match means exactly one line was appended.
		assertEquals("app_notification_clicked_" + id + "\n", new String(Files.readAllBytes(stats.toPath()), "UTF-8"));
		// Waits up to 5 seconds, as the hit is posted from a background thread.
		assertEquals("POST /collect v=1&tid=UA-1&cid=client+7%26x&t=event&ec=notification&ea=clicked&el=" + id,
				server.requests.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void inactivityNotificationOpensAppAndTracksClick() throws Exception {
		NotificationAction activity = click(1, null);

		assertEquals(AppEntry.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTracked(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateNotificationOpensMarketOnlyWhenUrlAndStoreExist() throws Exception {
		// A market URL with no store to open it starts nothing; after that, a store with no URL
		// starts nothing either.
		assertNull(shadowOf(click(2, "market://details?id=app")).getNextStartedActivity());
		StoreApp.install();
		assertNull(shadowOf(click(2, null)).getNextStartedActivity());
		// No stats file means neither of those clicks was tracked.
		assertFalse(stats.exists());

		NotificationAction activity = click(2, "market://details?id=app");

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("market://details?id=app"), opened.getData());
		// The first hit that arrives is this one: the clicks above sent none.
		assertTracked(2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateNotificationOpensWebUrlWhenNoStore() throws Exception {
		// Only https is handled here, so the market URL can't be opened and the web URL is used.
		StoreApp.install("https");

		NotificationAction activity = click(2, "market://details?id=app");

		assertEquals(Uri.parse("https://example.com/app"), shadowOf(activity).getNextStartedActivity().getData());
		assertTracked(2);
	}

	@Test
	public void otherIdOpensAndTracksNothing() throws Exception {
		NotificationAction activity = click(3, "market://details?id=app");

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, AirSelteVelExtension.notification_id);
		assertFalse(stats.exists());
		// A null after 500 milliseconds means no hit arrived in that time.
		assertNull(server.requests.poll(500, TimeUnit.MILLISECONDS));
		assertTrue(activity.isFinishing());
	}
}
