/*
 * Builds the selection bar from menu_cab and sends its delete item to Tab0.deleteRows. However the
 * bar closes, it clears the adapter's selection and then calls Tab0.setNullToActionMode. The
 * adapter passed to the constructor is the only state it holds.
 */
package com.fenrario.expiry;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.fenrario.expiry.Tabs.Tab0;

/**
 * The action mode of the row selection: its one item deletes the selected rows, and closing it
 * clears the selection.
 */
public class CallBackCAB implements ActionMode.Callback {

    private ProdAdapter adapter;

    public CallBackCAB(ProdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False reports an unchanged menu, so the items inflated at creation stay as they are.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            Tab0.deleteRows();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.removeSelection();
        Tab0.setNullToActionMode();
    }
}
