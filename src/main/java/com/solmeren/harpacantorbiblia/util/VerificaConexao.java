/*
 * Reports whether the device currently has network connectivity by querying ConnectivityManager's
 * active network. It exposes two checks, one strict (connected) and one lenient (connected or
 * connecting), through a lazily created shared instance.
 */
package com.solmeren.harpacantorbiblia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressWarnings("ALL")
public class VerificaConexao {

    private static VerificaConexao instance;

    public static VerificaConexao getInstance() {
        // The instance is created on the first call and reused afterwards; it holds no state of
        // its own.
        if (instance == null) {
            instance = new VerificaConexao();
        }
        return instance;
    }

    public boolean conexaoIsOk(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null test short-circuits, so with no active network the method returns false without
        // calling isAvailable.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public boolean temConexao(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network this is null, and the resulting NullPointerException is
            // swallowed below, leaving the result false.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            result = activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED ||
                    activeNetworkInfo.getState() == NetworkInfo.State.CONNECTING;
        } catch (Exception e) {

        }
        return result;
    }
}
