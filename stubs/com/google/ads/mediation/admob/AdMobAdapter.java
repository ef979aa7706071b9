// Stand-in in stubs/ for the ad SDK, which is not served by any registry here.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
