/*
 * Static helpers used by the screens: an adaptive banner size from the screen width, a share
 * chooser for a note, and date formatting in the device locale.
 */
package com.valrario.notebook.utilities;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * An adaptive banner as wide as the screen.
     */
    public static AdSize getAdSize(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        // Pixels over density gives the width in dp that the adaptive banner call takes: 1080 px
        // at density 3.0 gives 360.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Offers the note to any app that takes plain text, with the title as the subject.
     */
    public static void sendNote(Context context, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text starts with the title on its own line, so title "Plan" and content "run" give
        // "Plan\nrun".
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static String convertDate(long dateInMilliseconds, String dateFormat) {
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(dateInMilliseconds));
    }
}
