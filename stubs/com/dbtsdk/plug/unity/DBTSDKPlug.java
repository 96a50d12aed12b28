// Stand-in for the publisher's DBT SDK bridge: events are logged.
package com.dbtsdk.plug.unity;

import android.util.Log;

public class DBTSDKPlug {
    public static void onNewEvent(String eventId, String value) {
        Log.i("DBTSDKPlug", "onNewEvent " + eventId + " " + value);
    }
}
