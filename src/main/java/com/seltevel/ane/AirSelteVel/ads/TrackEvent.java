package com.seltevel.ane.AirSelteVel.ads;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests tracking URLs on a background thread, as Android allows no network on the main thread.
 * A failed request is logged, not thrown.
 */
public class TrackEvent {
    /** Requests the ad's tracking URL with a GET; a null or empty URL requests nothing. */
    public static void dispatchEvent(String url) {
        if (url != null && !url.isEmpty()) {
            request(url, null);
        }
    }

    /** Sends a GET, or a POST of the form body when there is one. */
    public static void request(final String url, final String body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection _connection = (HttpURLConnection) new URL(url).openConnection();
                    if (body != null) {
                        _connection.setDoOutput(true);
                        _connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream _out = _connection.getOutputStream();
                        _out.write(body.getBytes("UTF-8"));
                        _out.close();
                    }
                    Log.d("AirSelteVel::TrackEvent", url + " answered " + _connection.getResponseCode());
                    _connection.disconnect();
                } catch (IOException _e) {
                    Log.e("AirSelteVel::TrackEvent", "Request to " + url + " failed", _e);
                }
            }
        }).start();
    }
}
