/*
 * Tap and long-press callbacks, each given the row's view and list position.
 */
package com.fenrario.expiry.Tabs;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
