/*
 * Registers a view handler for a URL scheme in Robolectric's package manager, so intents with that
 * scheme resolve in tests; the default scheme is market.
 */
package com.seltevel.ane.AirSelteVel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** A store app on the phone, which opens market: URLs, or a browser, which opens https: URLs. */
public class StoreApp {
	public static void install() {
		install("market");
	}

	public static void install(String scheme) {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName store = new ComponentName("com.example." + scheme, "com.example." + scheme + ".View");
		packageManager.addActivityIfNotPresent(store);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// startActivity matches implicit intents only against filters with the default category,
		// so without it the handler would not be found.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		packageManager.addIntentFilterForActivity(store, filter);
	}
}
