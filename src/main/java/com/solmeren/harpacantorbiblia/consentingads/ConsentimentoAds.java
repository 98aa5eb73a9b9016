/*
 * Collects the user's ad consent through the Google consent SDK and records the result in user
 * preferences. getInstance keeps a single instance holding the context. showConsentingForm runs
 * only when consent was never asked or updateInfo forced it. It requests a consent info refresh
 * for the publisher ID, then builds and loads a form offering personalized, non-personalized and
 * ad-free choices. Once loaded the listener shows it; on close the choice goes back to the SDK and
 * is stored locally, and an ad-free choice opens BillingActivity. The deprecated showConsentForm
 * follows the same steps with inline listeners.
 */
package com.solmeren.harpacantorbiblia.consentingads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.BillingActivity;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConsentimentoAds {
    private ConsentForm form;
    private Context context;
    /**
     * Set on the first getInstance call; later calls ignore their context argument and return this
     * instance, which keeps the first context.
     */
    private static ConsentimentoAds consentingAds;
	private String[] publisherIds = {};
	/**
	 * Read from resources once in the constructor and parsed into a URL each time
	 * showConsentingForm builds the form.
	 */
	private String urlPrivacidade = "";
	/**
	 * One-shot flag: updateInfo sets it to skip the already-asked check, and showConsentingForm
	 * clears it after loading the form.
	 */
	private boolean update = false;

    public ConsentimentoAds(Context context) {
        this.context = context;
        this.publisherIds = new String[]{context.getString(R.string.editor_id)};
        this.urlPrivacidade = context.getString(R.string.url_privacidade);
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.addTestDevice("F3B7772E97D1A1E3755FEBB2C07DCE24");
    }

    public static ConsentimentoAds getInstance(Context context) {
        if (consentingAds == null) {
            consentingAds = new ConsentimentoAds(context);
        }
        return consentingAds;
    }

	/**
	 * Stores the status as its enum ordinal, so the stored int follows ConsentStatus declaration
	 * order. Setting the asked flag makes later showConsentingForm calls do nothing until
	 * updateInfo is called.
	 */
	private void updateConsentingStatus(final ConsentStatus consentStatus) {
		Log.i(getClass().getSimpleName(), "Atualizando Status GDPR:: " + consentStatus);
		UserPreferences.setPreferences(context, "KEY_ADMOB_CONSENT_STATUS", consentStatus.ordinal());
		UserPreferences.setPreferences(context, "KEY_SOLICITADO_CONSENTIMENTO_PAD", true);
		vungleConfig();
	};

	private ConsentInfoUpdateListener consentInfoUpdateListener = new ConsentInfoUpdateListener() {
		@Override
		public void onConsentInfoUpdated(ConsentStatus consentStatus) {
			// UNKNOWN means the user has not chosen yet: it is neither stored nor counted as asked,
			// so the form comes back until a choice is made in it.
			if (consentStatus != ConsentStatus.UNKNOWN)
				updateConsentingStatus(consentStatus);
            Log.i(getClass().getSimpleName(), "Atualizando consentStatus:: " + consentStatus);
		}

		@Override
		public void onFailedToUpdateConsentInfo(String errorDescription) {
			Log.e(getClass().getSimpleName(), errorDescription);
		}
	};

	/**
	 * Forces the form to be built and loaded again even when consent was already asked.
	 */
	public void updateInfo() {
		update = true;
		showConsentingForm();
	}

	public void showConsentingForm() {
		// Defaults to false when nothing is stored, so a first run always proceeds.
		boolean jaSolicitou = UserPreferences.getValueByKey(context, "KEY_SOLICITADO_CONSENTIMENTO_PAD", false);
		if (update || !jaSolicitou) {
			Logger.getLogger("ConsentingForm").log(Level.INFO, "Ja Solicitou: " + jaSolicitou);
			String[] editorIds = new String[]{(context.getString(R.string.editor_id))};
			// The refresh is asynchronous and reports to consentInfoUpdateListener on its own; the
			// form is built and loaded right after without waiting for it.
			ConsentInformation.getInstance(context).requestConsentInfoUpdate(editorIds, consentInfoUpdateListener);
			URL privacyUrl = null;
			try {
				privacyUrl = new URL(urlPrivacidade);
			} catch (MalformedURLException e) {
				// On a malformed URL the error is logged and privacyUrl stays null, and that null
				// is passed to the builder.
				Log.e(getClass().getSimpleName(), e.getMessage(), e);
			}
			this.form = new ConsentForm.Builder(context, privacyUrl)
					.withListener(consentFormListener)
					.withNonPersonalizedAdsOption()
					.withPersonalizedAdsOption()
					.withAdFreeOption()
					.build();
			// Loading is asynchronous; the form is displayed from onConsentFormLoaded, not here.
			form.load();
			// Cleared so the next call falls back to the stored asked flag.
			update = false;
		}
	}

	private ConsentFormListener consentFormListener = new ConsentFormListener() {
		@Override
		public void onConsentFormLoaded() {
			super.onConsentFormLoaded();
			// An exception from show is logged and swallowed, so a form that cannot be displayed
			// stores no status.
			try {
				form.show();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), e.getMessage(), e);
			}
		}

		@Override
		public void onConsentFormError(String errorDescription) {
			super.onConsentFormError(errorDescription);
			Log.e(getClass().getSimpleName(), errorDescription);
		}

		@Override
		public void onConsentFormOpened() {
			super.onConsentFormOpened();
			Log.e(getClass().getSimpleName(), "onConsentFormOpened() ");
		}

		@Override
		public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
			super.onConsentFormClosed(consentStatus, userPrefersAdFree);
			// The choice is pushed back to the SDK before being stored locally through
			// updateConsentingStatus.
			ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
			updateConsentingStatus(consentStatus);
			verificarFreeAd(userPrefersAdFree);
		}
	};

	public boolean isRequestLocationInEeaOrUnknown() {
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
		return consentInformation.isRequestLocationInEeaOrUnknown();
	}


	/**
	 * Only a true value starts BillingActivity, launched from the stored context.
	 */
	private void verificarFreeAd(boolean userPrefersAdFree) {
		Log.i(getClass().getSimpleName(), "verificarFreeAd(boolean freeAd):: " + userPrefersAdFree);
		if (userPrefersAdFree) {
			Intent intent = new Intent(context, BillingActivity.class);
			context.startActivity(intent);
		}
	}

	void vungleConfig() {
	}

    /**
	 * metodo antigo
	 */
	@Deprecated
	private void getConsent(final Context context) {
         this.context = context;
        Logger.getLogger("Attempting to get consent");
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(new String[]{context.getString(R.string.editor_id)}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                updateConsentingStatus(consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String error) {
            }
        });
    }

	@Deprecated
    public void showConsentForm(final Context context) {
	     this.context = context;
        boolean jaSolicitou = UserPreferences.getValueByKey(context, "KEY_SOLICITADO_CONSENTIMENTO_PAD", false);
        Logger.getLogger("ConsentingForm").log(Level.INFO, "Ja Solicitou: " + jaSolicitou);
        if (jaSolicitou) {
            return;
        }

        getConsent(context);

        this.context = context;
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(context.getString(R.string.url_privacidade));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        this.form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                       Logger.getLogger("ConsentingForm").log(Level.INFO, "onConsentFormLoaded()");
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Logger.getLogger("ConsentingForm").log(Level.INFO, "onConsentFormOpened()");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Logger.getLogger("ConsentingForm").log(Level.INFO, "onConsentFormClosed()");

                        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                        updateConsentingStatus(consentStatus);

                        if(userPrefersAdFree) {
                            Intent intent = new Intent(context, BillingActivity.class);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Logger.getLogger("ConsentingForm").log(Level.INFO,errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        form.load();
    }
}
