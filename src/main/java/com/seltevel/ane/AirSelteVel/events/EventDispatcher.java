package com.seltevel.ane.AirSelteVel.events;

import com.adobe.fre.FREContext;
import com.seltevel.ane.AirSelteVel.AirSelteVelExtension;

/**
 * Sends the AIR app the interstitial's status events, at level ADS, through the extension's
 * context. Before a context is created, nothing is sent.
 */
public class EventDispatcher {
    public static void interstitialClicked() {
        dispatch("INTERSTITIAL_CLICKED");
    }

    public static void interstitialClosed() {
        dispatch("INTERSTITIAL_CLOSED");
    }

    private static void dispatch(String code) {
        FREContext context = AirSelteVelExtension.context;
        if (context != null) {
            context.dispatchStatusEventAsync(code, "ADS");
        }
    }
}
