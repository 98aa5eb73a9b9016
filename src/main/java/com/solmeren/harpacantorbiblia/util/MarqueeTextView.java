/*
 * Turns a TextView into a single-line marquee that scrolls its text indefinitely; any exception
 * thrown while configuring the view is logged under the "MarqueeTextView" tag instead of
 * propagating.
 */
package com.solmeren.harpacantorbiblia.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

public class MarqueeTextView {

    /**
     * Coloca um textview com efeto marquee
     */
    public static void marquee(TextView textView){
        try {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.requestFocus();
            textView.setSingleLine(true);
            // A marquee only scrolls while the view is selected or focused, so this call plus the
            // focus requests above start the scroll without user interaction.
            textView.setSelected(true);
            textView.setMarqueeRepeatLimit(-1);  // makes marquee to run indefinitely
        }catch (Exception e){
            Log.e("MarqueeTextView", e.getMessage(), e);
        }
    }
}
