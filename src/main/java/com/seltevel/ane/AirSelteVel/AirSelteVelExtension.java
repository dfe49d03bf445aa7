package com.seltevel.ane.AirSelteVel;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension that the AIR runtime loads. Its one context is kept for EventDispatcher, which
 * sends the AIR app its status events through it.
 */
public class AirSelteVelExtension implements FREExtension {
	public static FREContext context;

	/** The id of the last notification that was clicked, set by NotificationAction. */
	public static int notification_id;

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		context = new FREContext() {
			@Override
			public Map<String, FREFunction> getFunctions() {
				return new HashMap<String, FREFunction>();
			}

			@Override
			public void dispose() {
			}
		};
		return context;
	}

	@Override
	public void dispose() {
		context = null;
	}
}
