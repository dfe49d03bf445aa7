/*
 * Drives the extension the way an AIR host would and prints each result rather than asserting it.
 * A local RemoteServer takes every analytics and tracking request, and the context's queue
 * collects status events. Two notification clicks come first, then the stats file, then an
 * interstitial that is shown, tapped and closed.
 */
package com.seltevel.ane.AirSelteVel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.seltevel.ane.AirSelteVel.ads.TutoAdsInterstitial;
import com.seltevel.ane.AirSelteVel.stubs.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Does the AIR host's part: loads the extension, clicks two notifications and shows an
 * interstitial, then prints what came back. Run it with: mvn -q test -Dtest=AirSelteVelExample
 */
@RunWith(RobolectricTestRunner.class)
public class AirSelteVelExample {
	@Test
	public void run() throws Exception {
		RemoteServer server = new RemoteServer();
		// collectUrl is static, so every later hit in the run goes to the local server.
		GoogleAnalytics.collectUrl = server.url("/collect");
		AirSelteVelExtension extension = new AirSelteVelExtension();
		extension.initialize();
		// Creating the context also stores it in the static field that EventDispatcher reads, so
		// the interstitial's status events land in this context's queue.
		FREContext context = extension.createContext("");

		// A market: handler gives the click for id 2 a store to open.
		StoreApp.install();

		File folder = Files.createTempDirectory("airseltevel").toFile();
		File stats = new File(folder, "stats.txt");
		for (int id = 1; id <= 2; id++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationAction.class)
					.putExtra("id", id).putExtra("ga_id", "UA-12345-1").putExtra("cid", "player-42")
					.putExtra("tracker_path", stats.getPath()).putExtra("tracker_prefix", "demo_")
					.putExtra("androidmarketurl", "market://details?id=com.example.game");
			NotificationAction action = Robolectric.buildActivity(NotificationAction.class, intent).create().get();
			Intent opened = shadowOf(action).getNextStartedActivity();
			// An explicit intent, such as the one for the app's entry activity, has a component,
			// so its class name is printed; a view intent has none, so its URL is printed.
			System.out.println("notification " + id + " clicked: notification_id=" + AirSelteVelExtension.notification_id
					+ ", opened " + (opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getDataString()));
			// The hit is posted on a background thread, so poll waits up to 5 seconds; for id 1 it
			// should print POST /collect
			// v=1&tid=UA-12345-1&cid=player-42&t=event&ec=notification&ea=clicked&el=1.
			System.out.println("  request: " + server.requests.poll(5, TimeUnit.SECONDS));
		}
		// The tracker opens the file in append mode, so both clicks show, as
		// demo_notification_clicked_1 and demo_notification_clicked_2.
		System.out.print("stats file:\n" + new String(Files.readAllBytes(stats.toPath()), "UTF-8"));

		File image = new File(folder, "ad.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutoAdsInterstitial.class)
				.putExtra("link_to_image", image.getPath())
				.putExtra("click_through", "market://details?id=com.example.other")
				.putExtra("click_through_alternative", "https://example.com/other")
				.putExtra("event_click", server.url("/track?event=click"))
				.putExtra("event_impression", server.url("/track?event=impression"));
		ActivityController<TutoAdsInterstitial> interstitial = Robolectric.buildActivity(TutoAdsInterstitial.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup root = (ViewGroup) ((ViewGroup) interstitial.get().findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("interstitial shown; image tapped");
		root.getChildAt(0).performClick();
		System.out.println("  request: " + server.requests.poll(5, TimeUnit.SECONDS));
		System.out.println("  opened " + shadowOf(interstitial.get()).getNextStartedActivity().getDataString());
		// performClick returns false if no listener took the tap; the && then skips isFinishing
		// and false is printed.
		System.out.println("close tapped; finishing=" + (root.getChildAt(3).performClick() && interstitial.get().isFinishing()));
		// The impression request is polled only after destroy, when the tests expect it to have
		// been sent.
		interstitial.pause().stop().destroy();
		System.out.println("  request: " + server.requests.poll(5, TimeUnit.SECONDS));

		System.out.println("status events the AIR app got:");
		// Stops after 2 seconds with no event; the expected lines are ADS INTERSTITIAL_CLICKED,
		// then ADS INTERSTITIAL_CLOSED.
		for (String event; (event = context.statusEvents.poll(2, TimeUnit.SECONDS)) != null; )
			System.out.println("  " + event);
		System.out.println("image file gone: " + !image.exists());
		extension.dispose();
		server.stop();
	}
}
