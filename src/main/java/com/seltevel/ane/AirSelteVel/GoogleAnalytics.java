package com.seltevel.ane.AirSelteVel;

import com.seltevel.ane.AirSelteVel.ads.TrackEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends Google Analytics Measurement Protocol hits.
 */
public class GoogleAnalytics {
	/** Where hits are posted; a run points it at a server of its own. */
	public static String collectUrl = "https://www.google-analytics.com/collect";

	/** Sends one event hit for a notification click; a null tracking id sends nothing. */
	public static void TrackNotificationClicked(String trackingId, int id, String clientId)
	{
		if( trackingId == null )
			return;
		
		try
		{
			TrackEvent.request(collectUrl, "v=1&tid=" + URLEncoder.encode(trackingId, "UTF-8")
					+ "&cid=" + URLEncoder.encode(String.valueOf(clientId), "UTF-8")
					+ "&t=event&ec=notification&ea=clicked&el=" + id);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
}
