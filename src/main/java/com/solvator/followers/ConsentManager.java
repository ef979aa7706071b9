/*
 * Tracks the user's ad consent choice and turns it into ad requests. checkConsent and
 * verifyConsent ask the consent SDK for the current status through requestConsentUpdate. They save
 * a personalized flag and an EEA-or-unknown flag in one SharedPreferences file, and may open the
 * form through showConsentForm. When that form closes, the choice is saved, banners are reloaded
 * into four activities' ad layouts, and every listener added with addListener gets the stored
 * choice. Static buildAdRequest reads the same stored flag, so a request built after a save
 * follows the new choice, and before any save it defaults to personalized.
 */
package com.solvator.followers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ConsentManager {

    /**
     * Key for the boolean that isAdsPersonalized reads: true means personalized ads, false means
     * non-personalized.
     */
    private static String adsPreferenceKey = "ads_preference";
    /**
     * Key under which the result of isRequestLocationInEeaOrUnknown() is stored after each status
     * request or failure.
     */
    private static String userStatusKey = "user_status";
    /**
     * Saved for personalized ads and also used as the fallback in isAdsPersonalized, so a fresh
     * install counts as personalized.
     */
    private static boolean defaultPersonalized = true;
    private static boolean adsNonPersonalized = false;
    /**
     * Both constructors and the static helpers open this same file, so instance writes and static
     * reads share one store.
     */
    private static String prefsName = "com.consentsdk";
    /**
     * Points back to this instance so the nested form callbacks in showConsentForm can call
     * fetchInEeaOrUnknown.
     */
    public ConsentManager self;
    private String publisherId;
    private String privacyUrl;
    /**
     * Kept in a field so onConsentFormLoaded can call show() on the form built in showConsentForm.
     * Each call to showConsentForm replaces it.
     */
    private ConsentForm consentForm;
    private String logTag = "ID_LOG";
    /**
     * Registered as a test device only when debugMode is on and this string is not empty.
     */
    private String debugDeviceId = "";
    private Context context;
    private SharedPreferences prefs;
    private boolean debugMode = false;
    /**
     * Filled by addListener. Each entry is called after every form close handled in
     * showConsentForm.
     */
    private ArrayList<ConsentListener> listeners = new ArrayList<>();

    /**
     * Debug mode stays off here, so requests use the device's real location.
     */
    public ConsentManager(Context mContext, String publisherId, String privacyUrl) {
        context = mContext;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.publisherId = publisherId;
        this.privacyUrl = privacyUrl;
        this.self = this;
    }

    /**
     * With debugMode true, requestConsentUpdate forces the EEA debug geography and the form
     * handlers log their events under logTag.
     */
    public ConsentManager(Context mContext, String publisherId, String privacyUrl, boolean debugMode) {
        context = mContext;
        prefs = getPrefs(context);
        this.publisherId = publisherId;
        this.privacyUrl = privacyUrl;
        this.debugMode = debugMode;
        this.self = this;
    }

    /**
     * Builds a request from the stored choice. Personalized gives a plain request; otherwise the
     * AdMob adapter gets the extras from createNonPersonalizedExtras. Being static, it needs only
     * a context to reach the preferences file.
     */
    public static AdRequest buildAdRequest(Context mContext) {
        AdRequest.Builder builder;
        if (isAdsPersonalized(mContext)) {
            builder = new AdRequest.Builder();
        } else {
            builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras());
        }
        return builder.build();
    }

    private void saveNonPersonalized() {
        prefs.edit().putBoolean(adsPreferenceKey, adsNonPersonalized).apply();
    }

    /**
     * Single path to the consent SDK for checkConsent, verifyConsent and fetchInEeaOrUnknown. The
     * answer arrives asynchronously and is passed on with the ConsentInformation instance, so
     * callers can read isRequestLocationInEeaOrUnknown() in both the success and the failure case.
     */
    private void requestConsentUpdate(final ConsentInfoCallback callback) {
        final ConsentInformation consentInfo = ConsentInformation.getInstance(context);
        // Debug settings are applied before the request is sent, so they affect this very update.
        if (debugMode) {
            if (!debugDeviceId.isEmpty()) {
                consentInfo.addTestDevice(debugDeviceId);
            }
            consentInfo.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        consentInfo.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (callback != null) {
                    callback.onStatusLoaded(consentInfo, consentStatus);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                callback.onStatusFailed(consentInfo, errorDescription);
            }
        });
    }

    /**
     * Each layout is cleared before loading so a reload does not stack a second banner. An
     * exception for one entry, such as a null activity or layout, is caught so the remaining
     * entries still load.
     */
    public static void loadAdsIntoLayouts(ArrayList<ActivityLayout> activityLayouts) {
        for (int i = 0; i < activityLayouts.size(); i++) {
            try {
                if (activityLayouts.get(i).getLayout().getChildCount() > 0) {
                    activityLayouts.get(i).getLayout().removeAllViews();
                }
                Ads.loadBanner(activityLayouts.get(i).getActivity(), activityLayouts.get(i).getLayout());
            } catch (Exception ignored) {

            }
        }
    }

    private void saveUserStatus(boolean inEu) {
        prefs.edit().putBoolean(userStatusKey, inEu).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * apply() writes to disk in the background, but later reads in the same process see the new
     * value at once.
     */
    private void savePersonalized() {
        prefs.edit().putBoolean(adsPreferenceKey, defaultPersonalized).apply();
    }

    /**
     * An "npa" value of "1" is the extras key the AdMob adapter reads to request non-personalized
     * ads.
     */
    private static Bundle createNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Returns true when nothing has been saved yet, because defaultPersonalized is the fallback.
     */
    public static boolean isAdsPersonalized(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return (prefs.getBoolean(adsPreferenceKey, defaultPersonalized));
    }

    /**
     * A known status is saved and reported right away. For any other status the form is shown only
     * when isRequestLocationInEeaOrUnknown() is true; otherwise personalized is saved and reported.
     */
    public void checkConsent(final ConsentListener listener) {
        requestConsentUpdate(new ConsentInfoCallback() {
            @Override
            public void onStatusLoaded(ConsentInformation consentInformation, ConsentStatus consentStatus) {
                // A saved decision needs no form. The listener receives the EEA-or-unknown flag,
                // not the personalization choice.
                switch (consentStatus) {
                    case PERSONALIZED:
                        savePersonalized();
                        listener.onComplete(consentInformation.isRequestLocationInEeaOrUnknown());
                        break;
                    case NON_PERSONALIZED:
                        saveNonPersonalized();
                        listener.onComplete(consentInformation.isRequestLocationInEeaOrUnknown());
                        break;
                    default:
                        if (debugMode) {
                            Log.d(logTag, "Unknown Consent");
                            Log.d(logTag, "User location within EEA: " + consentInformation.isRequestLocationInEeaOrUnknown());
                        }
                        // Only in the EEA-or-unknown case is the form opened. Its close handler
                        // saves the choice, so nothing is saved on this path yet.
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            showConsentForm(new ConsentFormCallback() {
                                @Override
                                public void onFormClosed(boolean inEu, int consent) {
                                    listener.onComplete(inEu);
                                }
                            });
                        } else {
                            savePersonalized();
                            listener.onComplete(consentInformation.isRequestLocationInEeaOrUnknown());
                        }
                }
                // Runs for every status, including right after the form load has started, so the
                // location flag is stored before the user answers.
                saveUserStatus(consentInformation.isRequestLocationInEeaOrUnknown());
            }

            @Override
            public void onStatusFailed(ConsentInformation consentInformation, String reason) {
                // On failure the listener is not called; only the location flag is stored.
                if (debugMode) {
                    Log.d(logTag, "Failed to update: " + reason);
                }
                saveUserStatus(consentInformation.isRequestLocationInEeaOrUnknown());
            }
        });
    }

    /**
     * Builds a form with both personalized and non-personalized options, and load() starts
     * fetching it. The form is shown from onConsentFormLoaded, not here.
     */
    public void showConsentForm(final ConsentFormCallback callback) {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(this.privacyUrl);
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(context, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                if (debugMode) {
                    Log.d(logTag, "Consent Form is loaded!");
                }
                consentForm.show();
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                if (debugMode) {
                    Log.d(logTag, "Consent Form Closed!");
                }
                int consent;
                ArrayList<ActivityLayout> activityLayouts = new ArrayList<>();
                // NON_PERSONALIZED saves false with consent 0. Any other closing status saves
                // personalized with consent 1.
                switch (consentStatus) {
                    case NON_PERSONALIZED:
                        saveNonPersonalized();
                        consent = 0;

                        // Both branches gather the same four activity and layout pairs from static
                        // fields. A null field ends in an exception that loadAdsIntoLayouts
                        // catches for that entry only.
                        activityLayouts.add(new ActivityLayout(ActivityMain.activity, ActivityMain.adLayout));
                        activityLayouts.add(new ActivityLayout(ActivityHelp.activity, ActivityHelp.adLayout));
                        activityLayouts.add(new ActivityLayout(ActivitySettings.activity, ActivitySettings.adLayout));
                        activityLayouts.add(new ActivityLayout(ActivityTags.activity, ActivityTags.adLayout));
                        break;
                    default:
                        consent = 1;
                        savePersonalized();

                        activityLayouts.add(new ActivityLayout(ActivityMain.activity, ActivityMain.adLayout));
                        activityLayouts.add(new ActivityLayout(ActivityHelp.activity, ActivityHelp.adLayout));
                        activityLayouts.add(new ActivityLayout(ActivitySettings.activity, ActivitySettings.adLayout));
                        activityLayouts.add(new ActivityLayout(ActivityTags.activity, ActivityTags.adLayout));
                }
                loadAdsIntoLayouts(activityLayouts);
                // Each listener gets the just-saved personalization flag, read back from
                // preferences.
                for (ConsentListener listener : listeners) {
                    listener.onComplete(isAdsPersonalized(context));
                }

                // The close event carries no location, so a second status request supplies inEu
                // before the callback runs, with consent 0 or 1.
                if (callback != null) {
                    self.fetchInEeaOrUnknown(new BooleanCallback() {
                        @Override
                        public void onResult(boolean inEu) {
                            callback.onFormClosed(inEu, consent);
                        }
                    });
                }
            }

            @Override
            public void onConsentFormError(String s) {
                if (debugMode) {
                    Log.d(logTag, "Consent Form ERROR: " + s);
                }
                // On a form error the callback still runs, after the same location lookup, with
                // consent -1, a value distinct from the 0 and 1 used on close.
                if (callback != null) {
                    self.fetchInEeaOrUnknown(new BooleanCallback() {
                        @Override
                        public void onResult(boolean inEu) {
                            callback.onFormClosed(inEu, -1);
                        }
                    });
                }
            }

            @Override
            public void onConsentFormOpened() {
                if (debugMode) {
                    Log.d(logTag, "Consent Form is opened!");
                }
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        consentForm.load();
    }

    /**
     * Reports the stored choice now, and again each time a consent form opened here saves one.
     */
    public void addListener(ConsentListener listener) {
        // There is no removal here, so a listener stays for the manager's lifetime, and one added
        // twice is called twice per form close.
        listeners.add(listener);
        listener.onComplete(isAdsPersonalized(context));
    }

    /**
     * Answers through the callback with the SDK's EEA-or-unknown flag, or with false when the
     * update fails, so a failure is treated like a location outside the EEA.
     */
    public void fetchInEeaOrUnknown(final BooleanCallback callback) {
        requestConsentUpdate(new ConsentInfoCallback() {
            @Override
            public void onStatusLoaded(ConsentInformation consentInformation, ConsentStatus consentStatus) {
                callback.onResult(consentInformation.isRequestLocationInEeaOrUnknown());
            }

            @Override
            public void onStatusFailed(ConsentInformation consentInformation, String reason) {
                callback.onResult(false);
            }
        });
    }

    /**
     * Unlike checkConsent, the listener is called only after a form opened here closes. When
     * isRequestLocationInEeaOrUnknown() is false nothing is reported, and only the status flag is
     * saved.
     */
    public void verifyConsent(final ConsentListener listener) {
        requestConsentUpdate(new ConsentInfoCallback() {
            @Override
            public void onStatusLoaded(ConsentInformation consentInformation, ConsentStatus consentStatus) {
                // Unlike checkConsent, the status returned is ignored, so the form opens again
                // even when a choice was already saved.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    showConsentForm(new ConsentFormCallback() {
                        @Override
                        public void onFormClosed(boolean inEu, int consent) {
                            listener.onComplete(inEu);
                        }
                    });
                }
                saveUserStatus(consentInformation.isRequestLocationInEeaOrUnknown());
            }

            @Override
            public void onStatusFailed(ConsentInformation consentInformation, String reason) {
                if (debugMode) {
                    Log.d(logTag, "Failed to update: " + reason);
                }
                saveUserStatus(consentInformation.isRequestLocationInEeaOrUnknown());
            }
        });
    }

    /**
     * Collects the publisher id and privacy URL and passes them to the matching ConsentManager
     * constructor.
     */
    public static class ConsentFormBuilder {
        private String logTag = "ID_LOG";
        private String debugDeviceId = "";
        private Context context;
        private String publisherId;
        private String privacyUrl;
        private boolean debugMode = false;

        public ConsentFormBuilder(Context context) {
            this.context = context;
        }

        public ConsentFormBuilder setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        /**
         * When debugMode is true, the debug constructor is used and logTag and debugDeviceId are
         * copied over; otherwise the plain constructor is used.
         */
        public ConsentManager build() {
            if (debugMode) {
                ConsentManager consentFormManager = new ConsentManager(context, this.publisherId, this.privacyUrl, true);
                consentFormManager.logTag = logTag;
                consentFormManager.debugDeviceId = debugDeviceId;
                return consentFormManager;
            } else {
                return new ConsentManager(context, this.publisherId, this.privacyUrl);

            }
        }

        public ConsentFormBuilder setPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }
    }

    /**
     * Receives the outcome of requestConsentUpdate. Both methods get the ConsentInformation, so
     * the location flag can be read on success or failure.
     */
    public static abstract class ConsentInfoCallback {
        public abstract void onStatusLoaded(ConsentInformation consentInformation, ConsentStatus consentStatus);

        public abstract void onStatusFailed(ConsentInformation consentInformation, String reason);
    }

    /**
     * consent is 0 for non-personalized, 1 for any other closing status, and -1 on a form error.
     */
    public static abstract class ConsentFormCallback {
        public abstract void onFormClosed(boolean inEu, int consent);
    }

    public static abstract class BooleanCallback {
        public abstract void onResult(boolean isTrue);
    }

    /**
     * The boolean is the EEA-or-unknown flag when called from checkConsent and verifyConsent, but
     * the personalization flag when called from addListener or after a form close.
     */
    public static abstract class ConsentListener {
        public abstract void onComplete(boolean inEu);
    }

    /**
     * Pairs an activity with the layout that hosts its banner, as input for loadAdsIntoLayouts. As
     * a non-static inner class, each instance needs an enclosing ConsentManager, which the form
     * listener in showConsentForm provides.
     */
    public class ActivityLayout {
        Activity activity;
        LinearLayout layout;

        public ActivityLayout(Activity activity, LinearLayout layout) {
            this.activity = activity;
            this.layout = layout;
        }

        public Activity getActivity() {
            return activity;
        }

        public LinearLayout getLayout() {
            return layout;
        }
    }
}
