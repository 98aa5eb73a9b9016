/*
 * Gives a short haptic tap through the system Vibrator, but only on devices that have one.
 */
package com.solmeren.harpacantorbiblia.util;

import android.content.Context;
import android.os.Vibrator;

@SuppressWarnings("ALL")
public class VibrarCelular {

    public static void vibrar(Context context){
        // Length of the pulse, in milliseconds.
        int duration = 50;
        Vibrator vibrator = (Vibrator) context.getSystemService
                (Context.VIBRATOR_SERVICE);
        // Guards against a missing service before asking whether vibration hardware exists.
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(duration);
            }
        }
    }
}
