// Stand-in for the consent SDK's form: no web page; a plain dialog with the choices the builder
// enables, reported through the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizado;
    private final boolean naoPersonalizado;
    private final boolean semAnuncios;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.listener = builder.listener;
        this.personalizado = builder.personalizado;
        this.naoPersonalizado = builder.naoPersonalizado;
        this.semAnuncios = builder.semAnuncios;
    }

    /**
     * This stub loads nothing and cannot fail, so onConsentFormError is never called; the SDK
     * loads its form as a web page and reports failures through that callback.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        String mensagem = "Usamos anúncios para manter este aplicativo gratuito. "
                + "Como você prefere continuar?";
        if (privacyUrl != null) mensagem += "\n\nPolítica de privacidade: " + privacyUrl;

        AlertDialog.Builder dialogo = new AlertDialog.Builder(context)
                .setTitle("Sua privacidade")
                .setMessage(mensagem)
                .setCancelable(false);
        if (personalizado) {
            dialogo.setPositiveButton("Anúncios relevantes", escolha(ConsentStatus.PERSONALIZED, false));
        }
        if (naoPersonalizado) {
            dialogo.setNegativeButton("Anúncios menos relevantes", escolha(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (semAnuncios) {
            ConsentStatus atual = ConsentInformation.getInstance(context).getConsentStatus();
            dialogo.setNeutralButton("Versão sem anúncios", escolha(atual, true));
        }
        dialogo.show();
        if (listener != null) listener.onConsentFormOpened();
    }

    /**
     * The choice only reaches the listener; this stub stores nothing in ConsentInformation, unlike
     * the SDK's form, which records the chosen status itself.
     */
    private DialogInterface.OnClickListener escolha(final ConsentStatus status, final boolean semAnuncios) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onConsentFormClosed(status, semAnuncios);
            }
        };
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizado;
        private boolean naoPersonalizado;
        private boolean semAnuncios;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizado = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.naoPersonalizado = true;
            return this;
        }

        public Builder withAdFreeOption() {
            this.semAnuncios = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
