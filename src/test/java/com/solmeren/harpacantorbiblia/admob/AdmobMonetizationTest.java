/*
 * Checks how the ad helper's free or paid state shapes MainActivity: whether a banner AdView fills
 * the ads container, and whether opening the search card from the Bible tab waits on an
 * interstitial first. Each test starts from a fresh AdmobMonetization singleton reset by
 * reflection, with hymns and the Bible installed so the Bible tab shows its menu cards.
 */
package com.solmeren.harpacantorbiblia.admob;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.PesquisaActivity;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdmobMonetizationTest extends BaseTeste {

    @Before
    public void preparar() throws Exception {
        // The singleton outlives a test: start from a fresh one, given a context as StartActivity does.
        Field instancia = AdmobMonetization.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        // Writing null into the static field clears the instance left by the previous test, whose
        // state would otherwise leak into this one.
        instancia.set(null, null);
        AdmobMonetization.getInstance().setContext(context);
        instalarHinos();
        instalarBiblia();
    }

    @Test
    public void gratuitoMostraOBannerEAbreOCartaoDepoisDoIntersticial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        processar();
        LinearLayout ads = main.findViewById(R.id.ads);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        abrirPesquisaPeloMenuBiblia(main);
        // In the free app the click starts nothing at once; the search screen is only started
        // after processar runs the pending work.
        assertNull(shadowOf(main).getNextStartedActivity());
        processar();
        assertEquals(PesquisaActivity.class.getName(), proxima(main));
    }

    @Test
    public void pagoNaoMostraBannerEAbreOCartaoDireto() {
        UserPreferences.setIsFreeApp(context, false);
        // Called after the preference is switched to paid and before MainActivity is built, so the
        // helper sees the paid state when the screen sets up its ads.
        AdmobMonetization.getInstance().initIntersticial();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        processar();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.ads)).getChildCount());

        abrirPesquisaPeloMenuBiblia(main);
        assertEquals(PesquisaActivity.class.getName(), proxima(main));
    }

    /**
     * Selects the Bible tab and runs the pending main-thread work so the search card is on screen
     * before it is clicked.
     */
    private static void abrirPesquisaPeloMenuBiblia(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_biblia);
        processar();
        main.findViewById(R.id.cardPesquisar).performClick();
    }

    /**
     * Returns the class name of the next activity the shadow recorded; it fails with a
     * NullPointerException when nothing was started.
     */
    private static String proxima(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
