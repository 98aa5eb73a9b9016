/*
 * Launch screen logic. onCreate reads the product ids and key from resources, hides the retry
 * button, starts a purchase query with no callback, and runs init. init goes on to configurarApp
 * when the installed flag is set or a connection exists. Otherwise it shows a dialog whose only
 * button reveals the retry button, and that button runs init again. configurarApp logs the
 * purchases found, then branches on the stored DATABASE_INSTALADO value.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.billing.GoogleBilling;
import com.solmeren.harpacantorbiblia.dao.harpa.CopyDatabaseHarpa;
import com.solmeren.harpacantorbiblia.model.Venda;
import com.solmeren.harpacantorbiblia.util.UserPreferences;
import com.solmeren.harpacantorbiblia.util.VerificaConexao;

import java.util.List;

/**
 * Launch screen. It requires an installed flag or a connection, copies the hymn database when
 * needed, or moves on to MainActivity.
 */
public class StartActivity extends AppCompatActivity {
    private Button btnTentarConectar;
    /**
     * These start empty and are filled from resources in onCreate.
     */
    private String[] productIds = new String[0];
    private String publicKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The context is handed to the ad helper before this screen makes any other call to it.
        AdmobMonetization.getInstance().setContext(this);
        getSupportActionBar().hide();

        productIds = getResources().getStringArray(R.array.product_ids);
        publicKey = getString(R.string.base_64_encoded_public_key);

        btnTentarConectar = findViewById(R.id.btnTentarConectar);
        btnTentarConectar.setVisibility(View.GONE);
        // A null callback means the results of this first purchase query are not handled here.
        GoogleBilling.getInstance(this).consultarComprados(null);

        init();
    }

    /**
     * This overload has the View-parameter signature used by click handlers, and it reruns the
     * same startup check.
     */
    public void init(View view) {
        init();
    }

    private void init() {
        // When the installed flag is set, no connection is required to continue.
        if (UserPreferences.isHarpaOrCantorInstalado(this)) {
            configurarApp();
            btnTentarConectar.setVisibility(View.GONE);
        } else if (VerificaConexao.getInstance().conexaoIsOk(this)) {
            configurarApp();
            btnTentarConectar.setVisibility(View.GONE);
        } else {
            informarEstaSemInternete();
        }
    }

    private void verificarSeExisteCompra() {

    }

    private void informarEstaSemInternete() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so its button is the only way to dismiss it, and
        // pressing that button shows the retry button.
        builder
                .setIcon(R.drawable.ic_no_connection)
                .setTitle(R.string.sem_conexao)
                .setMessage(R.string.internet_info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        btnTentarConectar.setVisibility(View.VISIBLE);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void verificarSeJaInstalouHinos() {

    }

    private void configurarApp() {
        boolean isTemInternet = VerificaConexao.getInstance().temConexao(this);
        if (isTemInternet) {
            try {
                GoogleBilling.getInstance(this).consultarComprados(new GoogleBilling.OnTerminate() {
                    @Override
                    public void refresh(List<SkuDetails> productList) {

                    }

                    @Override
                    public void purchaseQueryFinish(List<Purchase> purchases) {
                        // Each purchase is wrapped in a Venda only for logging, together with the
                        // current free-app flag.
                        for (final Purchase purchase : purchases) {
                            Venda venda = new Venda(purchase);
                            Log.i("Purchase: ", venda.toString());
                            Log.i("Purchase: ", "App Is Free? " + UserPreferences.isAppFree(getBaseContext()));
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        if (UserPreferences.isAppFree(this))
            AdmobMonetization.getInstance();

        // DATABASE_INSTALADO selects the path: 0 copies the database, and 1 copies it with the
        // boolean flag set. Any other value opens MainActivity and finishes this screen, so
        // back does not return to it.
        if (UserPreferences.getValueByKey(this, "DATABASE_INSTALADO", 0) == 0) {

            try {
                // The copy is started with the database path and a URL string from resources. If
                // construction throws, the error is logged and the screen stays open. Neither copy
                // branch opens MainActivity from here.
                new CopyDatabaseHarpa(this, "/db.sqlite3", getString(R.string.url_logo_x));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        } else if (UserPreferences.getValueByKey(this, "DATABASE_INSTALADO", 0) == 1) {
            try {
                new CopyDatabaseHarpa(this, true, "/db.sqlite3", getString(R.string.url_logo_x));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
