// Stand-in in stubs/ for the ad SDK, which is not served by any registry here.
package com.google.android.gms.ads;

public class AdListener {
    // The ad was closed.
    public void a() {
    }

    // The ad loaded.
    public void d() {
    }
}
