/*
 * Checks the interstitial's layout, its tap and close handling, and the status events it sends.
 * Each test gets a new local server and a new context whose queue receives the events, and the
 * extension is disposed at teardown. The first test runs from layout to the impression hit and the
 * image's deletion. The second covers the fallback URL when no store takes market: links.
 */
package com.seltevel.ane.AirSelteVel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adobe.fre.FREContext;
import com.seltevel.ane.AirSelteVel.AirSelteVelExtension;
import com.seltevel.ane.AirSelteVel.StoreApp;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * At xhdpi the density is 2, so each dp is 2 pixels in the sizes checked below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class TutoAdsInterstitialTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RemoteServer server;
    private AirSelteVelExtension extension;
    private FREContext context;

    @Before
    public void setUp() throws Exception {
        server = new RemoteServer();
        extension = new AirSelteVelExtension();
        // Creating the context stores it statically, which is how the interstitial's events reach
        // this queue.
        context = extension.createContext("");
    }

    @After
    public void tearDown() {
        // Disposing clears the static context, so it doesn't outlive the test.
        extension.dispose();
        server.stop();
    }

    @Test
    public void interstitialIsLaidOutTracksClickAndCloses() throws Exception {
        File image = folder.newFile("ad.png");
        FileOutputStream out = new FileOutputStream(image);
        // A 4 by 4 PNG gives the image view a picture; the test expects the file to be deleted
        // once the activity is destroyed.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A market handler lets the tap open the click-through URL itself.
        StoreApp.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutoAdsInterstitial.class)
                .putExtra("link_to_image", image.getPath())
                .putExtra("click_through", "market://details?id=app")
                .putExtra("event_click", server.url("/click?ad=1"))
                .putExtra("event_impression", server.url("/impression?ad=1"));
        ActivityController<TutoAdsInterstitial> controller = Robolectric.buildActivity(TutoAdsInterstitial.class, intent).setup();
        // Runs the tasks left on the main looper after setup, so the layout is done before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The root's children, in order: image, footer, download button, close button.
        View picture = root.getChildAt(0), footer = root.getChildAt(1), download = root.getChildAt(2), close = root.getChildAt(3);
        int width = root.getWidth(), height = root.getHeight();
        // At density 2, the footer is 200 pixels tall and the image fills all above it.
        assertEquals(height - 200, footer.getTop());
        assertEquals(width, footer.getWidth());
        assertEquals(0, picture.getTop());
        assertEquals(footer.getTop(), picture.getBottom());
        assertEquals(width, picture.getWidth());
        // In dp, the download button is 232 by 80, the close button is 40 square, and both sit 10
        // dp from the edges nearest them.
        assertEquals(464, download.getWidth());
        assertEquals(160, download.getHeight());
        // The button is centred: for a width of 800 pixels, its left edge is (800 - 464) / 2 =
        // 168.
        assertEquals((width - 464) / 2, download.getLeft());
        assertEquals(height - 20, download.getBottom());
        assertEquals(80, close.getWidth());
        assertEquals(80, close.getHeight());
        assertEquals(20, close.getTop());
        assertEquals(width - 20, close.getRight());
        assertNotNull(((ImageView) download).getDrawable());
        assertNotNull(((ImageView) close).getDrawable());

        picture.performClick();
        // The trailing space is RemoteServer's empty body, so the click hit was a GET with no
        // payload.
        assertEquals("GET /click?ad=1 ", server.requests.poll(5, TimeUnit.SECONDS));
        assertEquals("market://details?id=app", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // poll with no wait expects the event to be queued by the time performClick returns.
        assertEquals("ADS INTERSTITIAL_CLICKED", context.statusEvents.poll());

        close.performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Polled only after destroy, when the impression is expected to have been sent.
        assertEquals("GET /impression?ad=1 ", server.requests.poll(5, TimeUnit.SECONDS));
        assertEquals("ADS INTERSTITIAL_CLOSED", context.statusEvents.poll(5, TimeUnit.SECONDS));
        assertFalse(image.exists());
    }

    @Test
    public void tapOpensAlternativeUrlWhenNoStore() {
        // With only https handled, the market click-through can't open, so the alternative URL is
        // used.
        StoreApp.install("https");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutoAdsInterstitial.class)
                .putExtra("click_through", "market://details?id=app")
                .putExtra("click_through_alternative", "https://example.com/app");
        // No image or tracking URLs are given; a tap on the download button, child 2, must still
        // open a URL and send the event.
        TutoAdsInterstitial activity = Robolectric.buildActivity(TutoAdsInterstitial.class, intent).setup().get();

        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();

        assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("ADS INTERSTITIAL_CLICKED", context.statusEvents.poll());
    }
}
