/*
 * Starts at StartActivity and repeatedly builds the next screen from the intent the current one
 * started, passing that intent along so its extras arrive. After each screen settles, it prints
 * the action-bar or window title, the latest toast, and one line per RecyclerView row with that
 * row's visible texts. The chain ends when a screen starts nothing within the wait, or when a
 * screen cannot be built.
 */
package com.solmeren.harpacantorbiblia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the app with Robolectric as its host (README's start command; not run by `mvn test`):
 * creates StartActivity, lets its download finish, follows each activity it starts and prints
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        // setup() drives the activity through create, start and resume before it is inspected.
        Activity tela = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (tela != null) {
            Intent proxima = esperarProximaTela(tela);
            mostrar(tela);
            if (proxima == null) break;
            // The class comes from the intent's component name; asSubclass makes sure it is an
            // Activity before it is built with that same intent.
            tela = Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
        }
    }

    /** Runs the main looper while the background tasks work; returns the next screen started, if any. */
    private static Intent esperarProximaTela(Activity tela) throws InterruptedException {
        // Fifty rounds of 100 ms give background threads about five seconds of real time, while
        // idleMainLooper runs whatever they post back to the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            // Returns the first intent started; the loop stops polling as soon as one appears.
            Intent proxima = shadowOf(tela).getNextStartedActivity();
            if (proxima != null) return proxima;
        }
        return null;
    }

    private static void mostrar(Activity tela) {
        // Prefers the support action bar's title, which the app's screens set, and otherwise uses
        // the window title.
        CharSequence titulo = tela instanceof AppCompatActivity && ((AppCompatActivity) tela).getSupportActionBar() != null
                ? ((AppCompatActivity) tela).getSupportActionBar().getTitle() : tela.getTitle();
        System.out.println("== " + tela.getClass().getSimpleName() + ": " + titulo);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  [aviso] " + ShadowToast.getTextOfLatestToast());
        // Cleared so that the same toast is not printed again under the next screen.
        ShadowToast.reset();
        mostrarListas(tela.getWindow().getDecorView());
    }

    private static void mostrarListas(View view) {
        // Checked before the ViewGroup case because a RecyclerView is also a ViewGroup; only rows
        // that are currently laid out as children are printed.
        if (view instanceof RecyclerView) {
            ViewGroup lista = (ViewGroup) view;
            for (int i = 0; i < lista.getChildCount(); i++) {
                StringBuilder linha = new StringBuilder();
                textos(lista.getChildAt(i), linha);
                System.out.println("  " + linha.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) mostrarListas(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void textos(View view, StringBuilder linha) {
        // Hidden TextViews are skipped. Each text is followed by two spaces, and the trim in
        // mostrarListas drops the trailing pair.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) linha.append(((TextView) view).getText()).append("  ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textos(((ViewGroup) view).getChildAt(i), linha);
        }
    }
}
