// Stand-in in stubs/ for the ad SDK, whose ads come from Google's ad servers, which can't be had here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeight() {
        return heightDp;
    }
}
