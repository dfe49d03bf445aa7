/*
 * Handles a tap on a notification by reading the notification id and tracking extras from the
 * launching intent, acting on that id, then closing itself. Id 1 opens the app's AppEntry
 * activity, and id 2 opens a store URL with a web URL as fallback. Any other id does nothing.
 * After a handled tap, the id is stored in AirSelteVelExtension.notification_id and the click is
 * reported to TutoStatsTracker and GoogleAnalytics.
 */
package com.seltevel.ane.AirSelteVel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class NotificationAction extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.d("AirSelteVel::NotificationAction","Notification clicked");
		
		super.onCreate(savedInstanceState);

		// A missing "id" extra gives -1, which falls through to the default case.
		int id = getIntent().getIntExtra( "id", -1 );
		
		String ga_id = getIntent().getStringExtra("ga_id");
		String cid = getIntent().getStringExtra("cid");     
		String tracker_path = getIntent().getStringExtra("tracker_path");
		String tracker_prefix = getIntent().getStringExtra("tracker_prefix");
		
		switch( id )
		{						
		case 1:
			try
			{
				// The class name is built from the package name at run time. If the class can't be
				// loaded or started, the exception is printed and the click is still recorded
				// below.
				Intent intent = new Intent( this, Class.forName( getPackageName() + ".AppEntry" ) );
				startActivity( intent );
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			AirSelteVelExtension.notification_id = id;
			TutoStatsTracker.onNotificationClicked(tracker_path, tracker_prefix, id);	
			GoogleAnalytics.TrackNotificationClicked( ga_id, id,  cid );
			
			Log.d("AirSelteVel::NotificationAction","Notification inactive 24 hours clicked");
		break;
		
		case 2:
			
			String androidmarketurl = getIntent().getStringExtra( "androidmarketurl" );
			String androidweburl = getIntent().getStringExtra( "androidweburl" );
			
			// With no market URL, nothing is opened and the click is not tracked.
			if( androidmarketurl == null )
				break;
			
			try
            {
                 Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidmarketurl));
                 
                 // With no app for the market URL, the web URL below is tried.
                 if (!isCallable(actionIntent))
                 {
                      throw new ActivityNotFoundException();
                 }
                 
                 startActivity(actionIntent);
            }
            catch (ActivityNotFoundException anfe)
            {
                 // The web URL is tried when the market intent can't start. Breaks here skip the
                 // click tracking below.
                 if (androidweburl == null)
                 {
                      break;
                 }
                 
                 Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidweburl));
                 
                 if (!isCallable(actionIntent))
                 {
                      break;
                 }
                 startActivity(actionIntent);
            }
	
			// Reached only after the market URL or the web URL was started.
			AirSelteVelExtension.notification_id = id;
			TutoStatsTracker.onNotificationClicked(tracker_path, tracker_prefix, id);	
			GoogleAnalytics.TrackNotificationClicked( ga_id, id, cid );
		
			Log.d("AirSelteVel::NotificationAction","Notification app update clicked");
		break;
		
		default:
			Log.d("AirSelteVel::NotificationAction","No action taken");
		break;
		}
		
		Log.d("AirSelteVel::NotificationAction","Finished");
		// Runs after every case, so the activity closes whether or not anything was opened.
		finish();
	}
	
	/**
	 * Looks up installed activities that accept the intent with the default category, and returns
	 * true when at least one matches. This lets callers skip startActivity for an intent nothing
	 * can handle.
	 */
	private boolean isCallable(Intent intent)
	{
	     List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
	                PackageManager.MATCH_DEFAULT_ONLY);
	     return list.size() > 0;
	}
}
