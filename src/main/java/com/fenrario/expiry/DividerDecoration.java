package com.fenrario.expiry;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * List dividers in the theme's listDivider; orientation 1 is vertical, 0 horizontal.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
