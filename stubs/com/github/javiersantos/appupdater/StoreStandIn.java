// Stand-in for the app store's server, which can't be had here:
// the latest published version, null (none newer) unless a test sets one.
package com.github.javiersantos.appupdater;

public class StoreStandIn {
    private static String latestVersion;

    public static void setLatestVersion(String v) { latestVersion = v; }
    public static String getLatestVersion() { return latestVersion; }
}
