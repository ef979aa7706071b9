// Stand-in in stubs/ for the ad-consent SDK, which is not served by any registry here.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
