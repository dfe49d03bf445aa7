package com.seltevel.ane.AirSelteVel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** A store app on the phone, which opens market: URLs. */
public class StoreApp {
	public static void install() {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
		packageManager.addActivityIfNotPresent(store);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		packageManager.addIntentFilterForActivity(store, filter);
	}
}
