/*
 * Walks the ad consent form through MainActivity: the first launch shows it, the non-personalized
 * choice stores that status and marks consent as asked, and afterwards only updateInfo shows the
 * form again. Both the ConsentimentoAds and AdmobMonetization singletons are cleared by reflection
 * so the form appears as on a first run. The neutral button opens BillingActivity and leaves the
 * stored status as it was.
 */
package com.solmeren.harpacantorbiblia.consentingads;

import android.app.AlertDialog;

import com.google.ads.consent.ConsentStatus;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.activity.BillingActivity;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentimentoAdsTest extends BaseTeste {

    @Test
    public void escolhaGuardaOStatusEVersaoSemAnunciosAbreACompra() throws Exception {
        // Both singletons outlive a test: start from fresh ones, as a new process would.
        for (Class<?> c : new Class<?>[]{ConsentimentoAds.class, AdmobMonetization.class}) {
            // The two classes keep their instance under different static field names, hence the
            // choice per class.
            Field f = c.getDeclaredField(c == ConsentimentoAds.class ? "consentingAds" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AdmobMonetization.getInstance().setContext(context);
        instalarHinos();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        processar();
        // The form is the latest alert dialog once MainActivity is set up and the pending work has
        // run; it is kept to check later that no new dialog replaced it.
        AlertDialog formulario = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The info update has come in while the form is up: with no choice yet, it does not count as asked.
        assertFalse(UserPreferences.getValueByKey(context, UserPreferences.KEY_FOI_SOLICITADO_CONSENT, false));
        // The negative button is the non-personalized choice, as the stored ordinal checked below
        // shows.
        formulario.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        processar();
        // The status is stored as the enum's ordinal, with -1 as the default when the key is
        // missing.
        assertEquals(ConsentStatus.NON_PERSONALIZED.ordinal(),
                UserPreferences.getValueByKey(context, UserPreferences.KEY_CONSENT_STATUS_ADMOB, -1));
        assertTrue(UserPreferences.getValueByKey(context, UserPreferences.KEY_FOI_SOLICITADO_CONSENT, false));
        // Choosing non-personalized ads opens no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Asked once: only updateInfo shows the form again.
        ConsentimentoAds.getInstance(main).showConsentingForm();
        processar();
        // The same dialog object is still the latest, so showConsentingForm showed nothing new
        // once consent had been asked.
        assertSame(formulario, ShadowAlertDialog.getLatestAlertDialog());
        ConsentimentoAds.getInstance(main).updateInfo();
        processar();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        processar();
        // The neutral button leads to the purchase screen, and the status stays NON_PERSONALIZED.
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ConsentStatus.NON_PERSONALIZED.ordinal(),
                UserPreferences.getValueByKey(context, UserPreferences.KEY_CONSENT_STATUS_ADMOB, -1));
    }
}
