/*
 * Exercises the product list as a user would: adding with the picker or a typed date, checking
 * dates, saving on pause, the expired prompt, swipe with undo, multi-select delete, search
 * filtering, and the tap that looks a product up on the web tab. names() reads Tab0.productsList,
 * so the assertions check the app's list and not only what is drawn.
 */
package com.fenrario.expiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrario.expiry.Tabs.Tab0;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductListTest extends AppTest {

    static String names() {
        StringBuilder s = new StringBuilder();
        // Joins the names in list order with commas, e.g. "Eggs,Milk"; an empty list gives an
        // empty string.
        for (Products p : Tab0.productsList) s.append(s.length() > 0 ? "," : "").append(p.getName());
        return s.toString();
    }

    static String row(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void addsPickedProductSorted() {
        MainActivity activity = start("Milk", "05/03/2099").get();
        addPicked(activity, "Eggs", 2098, 1, 2);
        // Eggs at 02/01/2098 sorts before Milk at 05/03/2099, so the list is ordered by expiry,
        // not by insertion.
        assertEquals("Eggs,Milk", names());
        assertEquals("02/01/2098", row(list(activity), 0, R.id.expiry));
        assertEquals(activity.getString(R.string.tx_expiry), row(list(activity), 0, R.id.ssy));
    }

    @Test
    public void checksAndNormalisesTypedDates() {
        MainActivity activity = start().get();
        // Each case is a name, a typed date, and the date expected after OK, or null when OK must
        // be refused with a toast. Dots and two-digit years are accepted, and a month with a year
        // alone gets day 01. Three parts in another order, or an unpadded day and month, are
        // refused.
        String[][] cases = {{"Tea", "05.03.99", "05/03/2099"}, {"Rice", "03/2099", "01/03/2099"},
                {"Jam", "12/2024/5", null}, {"Salt", "1/3/2024", null}, {"", "05/03/2099", null}, {"Oil", "", null}};
        for (String[] c : cases) {
            ShadowToast.reset();
            // Tab0.canEdit is static, so it is set for each case and cleared after a refused one
            // to keep the cases independent.
            Tab0.canEdit = true;
            AlertDialog dialog = openAdd(activity, c[0]);
            Tab0.et_date.setText(c[1]);
            dialog.findViewById(R.id.btn_ok).performClick();
            idle();
            if (c[2] != null) {
                assertEquals(c[2], Tab0.et_date.getText().toString());
            } else {
                dialog.cancel();
                Tab0.canEdit = false;
                // An empty name or date gives tx_fill_item, and any other refused date gives
                // tx_bad_text.
                assertEquals(c[0].isEmpty() || c[1].isEmpty() ? activity.getString(R.string.tx_fill_item)
                        : activity.getString(R.string.tx_bad_text), ShadowToast.getTextOfLatestToast());
            }
        }
        // Only the two accepted cases were added, and Rice, on 01/03/2099, comes before Tea, on
        // 05/03/2099.
        assertEquals("Rice,Tea", names());
    }

    @Test
    public void savesOnPauseAndReloads() {
        ActivityController<MainActivity> controller = start();
        addPicked(controller.get(), "Eggs", 2098, 1, 2);
        // pause runs MainActivity.onPause, which saves the list through Tab0.saveProds.
        controller.pause().stop().destroy();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("products", "").contains("\"Name\":\"Eggs\""));
        MainActivity next = launch().get();
        assertEquals("Eggs", row(list(next), 0, R.id.name));
    }

    @Test
    public void expiredPromptDeletesOrKeeps() {
        MainActivity activity = start("Milk", "05/03/2099", "Bread", "01/01/2020").get();
        // Bread, expired in 2020, sorts first and is labelled expired, and launch also shows a
        // prompt for it.
        assertEquals(activity.getString(R.string.tx_expired), row(list(activity), 0, R.id.ssy));
        assertEquals(activity.getString(R.string.tx_expiry), row(list(activity), 1, R.id.ssy));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the expired product. setLayout_if then brings the prompt back,
        // and its positive button deletes it.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Bread,Milk", names());

        Tab0.setLayout_if();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Milk", names());
    }

    @Test
    public void swipeRemovesAndUndoRestores() {
        MainActivity activity = start("Milk", "05/03/2099", "Eggs", "01/01/2098", "Tea", "01/01/2097").get();
        RecyclerView list = list(activity);
        // Swiping the middle row removes Eggs and leaves nothing selected; the snackbar's action
        // puts it back in its sorted place.
        swipe(list, 1);
        assertEquals("Tea,Milk", names());
        assertEquals(0, Tab0.mAdapter.getSelectedCount());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals("Tea,Eggs,Milk", names());
        // Under the filter, row 0 is Milk, the only name with an M. After the swipe, names() lists
        // what remains of the full list.
        Tab0.searchView.setQuery("M", false);
        idle();
        swipe(list, 0);
        assertEquals("Tea,Eggs", names());
    }

    static void swipe(RecyclerView list, int row) {
        touch(list, row, MotionEvent.ACTION_DOWN, 0);
        // Moves in 20-pixel steps across the whole width, so ItemTouchHelper takes the gesture as
        // a swipe rather than a long press.
        for (int dx = 20; dx <= list.getWidth(); dx += 20) touch(list, row, MotionEvent.ACTION_MOVE, dx);
        touch(list, row, MotionEvent.ACTION_UP, list.getWidth());
        idle();
    }

    @Test
    public void selectsRowsAndDeletes() {
        MainActivity activity = start("Milk", "05/03/2099", "Eggs", "01/01/2098", "Tea", "01/01/2097").get();
        RecyclerView list = list(activity);
        longPress(list, 0);
        View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_mode_bar);
        assertTrue(bar.isShown());
        // Tapping the only selected row deselects it, and with nothing selected the action mode
        // closes.
        tap(list, 0);
        assertEquals(0, Tab0.mAdapter.getSelectedCount());
        assertFalse(bar.isShown());
        longPress(list, 0);
        tap(list, 2);
        // The bar's title counts the selected rows: rows 0 and 2 are Tea and Milk, which leaves
        // Eggs after the delete.
        assertEquals("2", ((android.support.v7.widget.ActionBarContextView) bar).getTitle());
        activity.findViewById(R.id.action_delete).performClick();
        idle();
        assertEquals("Eggs", names());
        assertFalse(bar.isShown());
    }

    @Test
    public void searchFiltersByNameUntilClosed() {
        MainActivity activity = start("Milk", "05/03/2099", "Eggs", "01/01/2098", "Mint", "01/01/2097").get();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        Tab0.searchView.setQuery("Mi", false);
        idle();
        assertEquals(2, list(activity).getChildCount());
        // While the query is set, productsList holds only the matches: Mint (2097), then Milk
        // (2099).
        assertEquals("Mint,Milk", names());
        search.collapseActionView();
        idle();
        assertEquals(3, list(activity).getChildCount());
        search.expandActionView();
        Tab0.searchView.setQuery("Mi", false);
        idle();
        // Row 1 of the filtered list is Milk, so deleting it leaves Mint and Eggs once the search
        // is gone.
        longPress(list(activity), 1);
        activity.findViewById(R.id.action_delete).performClick();
        idle();
        assertEquals("Mint,Eggs", names());
    }

    @Test
    public void tapLooksProductUp() {
        MainActivity activity = start("Milk", "05/03/2099").get();
        tap(list(activity), 0);
        assertEquals(1, MainActivity.mViewPager.getCurrentItem());
        android.webkit.WebView web = activity.findViewById(R.id.webview);
        View tab1 = (View) web.getParent();
        // The web tab loads a URL ending in the product's name, and a snackbar and a progress bar
        // stay until the page finishes.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Milk"));
        assertTrue(tab1.findViewById(R.id.progressBar1).isShown());
        assertTrue(((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText()
                .toString().equals(activity.getString(R.string.tx_searchdin)));
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
        assertFalse(tab1.findViewById(R.id.progressBar1).isShown());
        assertEquals(null, activity.findViewById(android.support.design.R.id.snackbar_text));
    }
}
