// Stand-in in stubs/ for the ad-consent SDK, which is not served by any registry here.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    // The form loaded.
    public void a() {
    }

    // The form opened.
    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
