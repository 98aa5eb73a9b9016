// Stand-in for the consent SDK's status holder: no server; keeps the status it is given in
// SharedPreferences (UNKNOWN at first) and answers it.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFERENCIAS = "consent_information";
    private static final String CHAVE_STATUS = "consent_status";

    private static ConsentInformation instance;

    private final SharedPreferences preferencias;

    private ConsentInformation(Context context) {
        this.preferencias = context.getApplicationContext()
                .getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation(context);
        return instance;
    }

    /** No server is asked, so a test device changes nothing. */
    public void addTestDevice(String deviceId) {
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferencias.edit().putString(CHAVE_STATUS, consentStatus.name()).apply();
    }

    ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferencias.getString(CHAVE_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    /** With no server to ask, the user's location stays unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
