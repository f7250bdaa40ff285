package com.fenrario.expiry;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Shows a toast for each event of the banner ad.
 */
public class ToastAdListener extends AdListener {

    @Override
    public void onAdLoaded() {
        Toast.makeText(MainActivity.context, "Ad loaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Toast.makeText(MainActivity.context, "Ad failed to load: " + errorCode, Toast.LENGTH_SHORT).show();
    }
}
