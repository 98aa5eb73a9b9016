/*
 * Robolectric tests of the Bible menu screen. Each test builds MainActivity, selects the Bible tab
 * in the bottom navigation and calls processar before it looks up views. The first test draws the
 * reading-progress pie onto a canvas to check its label, then checks that the remove-ads card
 * shows only while the app is free. The second clicks each card and checks which activity it
 * starts, or, for the books card, which fragment fills the container.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.AnotacoesActivity;
import com.solmeren.harpacantorbiblia.activity.BillingActivity;
import com.solmeren.harpacantorbiblia.activity.FavoritosActivity;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.activity.PesquisaActivity;
import com.solmeren.harpacantorbiblia.activity.TagsActivity;
import com.solmeren.harpacantorbiblia.activity.VersiculoActivity;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuBibliaFragmentTest extends BaseTeste {

    @Before
    public void instalar() throws Exception {
        instalarHinos();
        instalarBiblia();
        // StartActivity gives the ad helper its context before MainActivity opens.
        AdmobMonetization.getInstance().setContext(context);
    }

    private MainActivity abrirMenuBiblia() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before the tab is selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_biblia);
        // Selecting the tab may queue work, and processar runs it before the caller looks for the
        // menu's views.
        processar();
        return main;
    }

    @Test
    public void graficoMostraParteLidaECartaoRemoverPropagandaSoEnquantoGratis() {
        MainActivity main = abrirMenuBiblia();
        View pie = main.findViewById(R.id.pieView);
        // The view has no parent here, so it is laid out by hand at 200 by 200 pixels; at zero
        // size the pie would draw nothing and there would be no text event to read.
        pie.layout(0, 0, 200, 200);
        // A Canvas with no bitmap is enough, because Robolectric's shadow records the draw calls
        // and getDrawnTextEvent(0) returns the first drawText call.
        Canvas tela = new Canvas();
        pie.draw(tela);
        // 5 / 38 is about 13.16, which is drawn rounded as 13%.
        assertEquals("13%", shadowOf(tela).getDrawnTextEvent(0).text); // 5 of the 38 sample verses read
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardRemoverPropaganda).getVisibility());

        // The second check opens a new menu after the preference is written, so the card's
        // visibility follows the stored free flag.
        UserPreferences.setIsFreeApp(context, false);
        assertEquals(View.GONE, abrirMenuBiblia().findViewById(R.id.cardRemoverPropaganda).getVisibility());
    }

    @Test
    public void cadaCartaoAbreSuaTela() {
        MainActivity main = abrirMenuBiblia();
        // The two arrays are parallel: the card at index i must open the activity at index i, so a
        // card added to one array needs its screen at the same index in the other.
        int[] cartoes = {R.id.cardUltimaLeitura, R.id.cardFavoritos, R.id.cardPesquisar, R.id.cardTags,
                R.id.cardAnotacoes, R.id.cardRemoverPropaganda};
        Class<?>[] telas = {VersiculoActivity.class, FavoritosActivity.class, PesquisaActivity.class,
                TagsActivity.class, AnotacoesActivity.class, BillingActivity.class};
        for (int i = 0; i < cartoes.length; i++) {
            main.findViewById(cartoes[i]).performClick();
            processar(); // the interstitial reports shown, then dismissed, and the screen starts
            // Each click must start exactly one activity: the first getNextStartedActivity call
            // takes it off the queue, and the second must find the queue empty.
            assertEquals(telas[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // The books card swaps a fragment into the container instead of starting an activity, so
        // it is checked outside the loop.
        main.findViewById(R.id.cardLivros).performClick();
        processar();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LivrosFragment);
    }
}
