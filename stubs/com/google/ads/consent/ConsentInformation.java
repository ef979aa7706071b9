// Stand-in in stubs/ for the ad-consent SDK, which is not served by any registry here.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * Ignored here, as is the geography below; the SDK uses both for debugging.
     */
    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography geography) {
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        boolean valid = publisherIds != null && publisherIds.length > 0;
        for (int i = 0; valid && i < publisherIds.length; i++) {
            valid = publisherIds[i] != null && !publisherIds[i].isEmpty();
        }
        final boolean ok = valid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                // Returns the stored choice, UNKNOWN before any, without contacting the consent
                // server.
                listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString("status", "UNKNOWN")));
            } else {
                listener.onFailedToUpdateConsentInfo("Invalid publisher id");
            }
        });
    }

    // In the EEA or location unknown; no location is known here.
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
