/*
 * Holds process-wide static settings and flags that ProdAdapter and the background expiry-check
 * service both read and write.
 */
package com.fenrario.expiry;

import android.app.Application;

public class Constant extends Application {

    public static int s_day = 7,
            s_hour_start = 0,
            s_hour_end = 23,
            s_notify = 1,
            canNotify = 1,
            alreadyShown = 0,
            intro = 0,
            isPremium = 0,
            showAd = 0;

    public static boolean isCP1 = false;
}
