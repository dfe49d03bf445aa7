// Stand-in for the entry activity that Adobe AIR generates in each app's package, which
// NotificationAction opens by name.
package com.seltevel.ane.AirSelteVel;

import android.app.Activity;

public class AppEntry extends Activity {
}
