/*
 * State that Unity's scripts read from the Android side. _canInitAds is set once consent allows
 * the game to start its ads.
 */
package com.unity3d.player;

public class UnityCallAndroid {
    public static boolean _canInitAds = false;
}
