// Stand-in for the Adobe AIR runtime's FREContext. A status event that the extension dispatches
// is handed to the AIR app by putting "level code" on statusEvents, oldest first.
package com.adobe.fre;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class FREContext {
	public final BlockingQueue<String> statusEvents = new LinkedBlockingQueue<String>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(level + " " + code);
	}
}
