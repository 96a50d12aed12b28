// Stand-in for Facebook Audience Network's AdSettings: keeps and logs the data processing options.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    static String[] dataProcessingOptions;
    static int dataProcessingCountry;
    static int dataProcessingState;

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
        Log.i("FBAudienceNetwork", "Data processing options " + Arrays.toString(options) + " country " + country + " state " + state);
    }
}
