// Stand-in in stubs/ for the ad SDK, whose ads come from Google's ad servers, which can't be had here.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
