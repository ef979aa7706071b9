// Stand-in in stubs/ for the ad SDK, which is not served by any registry here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize m = new AdSize(320, 50);

    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeight() {
        return heightDp;
    }
}
