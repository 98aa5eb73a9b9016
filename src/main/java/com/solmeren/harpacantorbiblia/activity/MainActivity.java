/*
 * Hosts the bottom navigation and swaps one fragment at a time into R.id.container: the hymn list,
 * the favorite hymns, and for the Bible tab either the Bible menu or, until UserPreferences
 * reports the Bible installed, the install screen. The hymn list is loaded in onCreate. The banner
 * ad is created lazily from onResume, only for the free app, and the AdView it returns is then
 * paused, resumed and destroyed with the activity.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.consentingads.ConsentimentoAds;
import com.solmeren.harpacantorbiblia.fragments.HinosFavoritosFragment;
import com.solmeren.harpacantorbiblia.fragments.HinosFragment;
import com.solmeren.harpacantorbiblia.fragments.InstalarBibliaFragment;
import com.solmeren.harpacantorbiblia.fragments.MenuBibliaFragment;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

public class MainActivity extends AppCompatActivity {

    /**
     * Returning true marks the tapped item as selected; unknown ids return false and leave the
     * selection unchanged.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    loadHinos();
                    return true;
                case R.id.navigation_dashboard:
                    loadFavoritos();
                    return true;
                case R.id.navigation_biblia:
                    // Checked on each tap, so the tab switches to the menu as soon as the
                    // installation has been recorded.
                    if (UserPreferences.isBibliaInstalled(MainActivity.this)) {
                        loadMenuBiblia();
                    } else {
                        mostrarInstalarBiblia();
                    }

                    return true;
            }
            return false;
        }
    };
    /**
     * Null until loadBanner stores the banner, and it stays null when the app is not free.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.navigation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        loadHinos();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void loadHinos() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container and adds a new instance, so
        // revisiting a tab starts it fresh; the tag names the fragment in the manager.
        transaction.replace(R.id.container, new HinosFragment(), "hinos");
        transaction.commit();

    }

    private void mostrarInstalarBiblia() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, new InstalarBibliaFragment(), "instalar_biblia");
        transaction.commit();
    }

    private void loadMenuBiblia() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, new MenuBibliaFragment(), "menu_biblia");
        transaction.commit();
    }

    private void loadFavoritos() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, new HinosFavoritosFragment(), "favoritos");
        transaction.commit();
    }

    private void loadBanner() {
        // Only the free app asks for ad consent and shows a banner; the consent form is requested
        // before the banner is loaded.
        if (UserPreferences.isAppFree(this)) {
            ConsentimentoAds.getInstance(this).showConsentingForm();
            adView = AdmobMonetization.getInstance().showBanner(this, R.string.banner_hinos);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the banner before the activity pauses, matching the resume below.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While adView is null, each resume tries loadBanner again, so the first successful one
        // builds the banner and later resumes only resume it.
        if (adView != null) {
            adView.resume();
        } else {
            loadBanner();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
