/*
 * The ids that the app's SDKs are started with: Bugly's app id, the publisher's DBT id and the
 * AppLovin MAX ad unit of the splash ad. These are placeholders, to be replaced by the game's own.
 */
package com.unity3d.player;

public class SDKID {
    public static final String BuglyId = "0000000000";
    public static final String DBTId = "000000";
    public static final String TpSpId = "0000000000000000";
}
