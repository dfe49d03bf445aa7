package com.seltevel.ane.AirSelteVel;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Records stats lines in a file that the AIR app reads.
 */
public class TutoStatsTracker {
	/** Appends prefix + "notification_clicked_" + id to the file at path; a null path records nothing. */
	public static void onNotificationClicked(String path, String prefix, int id)
	{
		if( path == null )
			return;
		
		try
		{
			FileWriter writer = new FileWriter( path, true );
			writer.write( prefix + "notification_clicked_" + id + "\n" );
			writer.close();
		}
		catch (IOException e)
		{
			Log.e("AirSelteVel::TutoStatsTracker", "Could not write " + path, e);
		}
	}
}
