/*
 * Checks the first screen: two tabs, the stored products drawn in expiry order, rl_if hidden when
 * there are rows and shown when there are none, and the startup broadcast having started
 * ServiceLogic.
 */
package com.fenrario.expiry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void opensWithTabsSortedProductsAndAd() {
        MainActivity activity = start("Milk", "05/03/2099", "Eggs", "01/01/2098").get();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        RecyclerView list = list(activity);
        assertEquals(2, list.getChildCount());
        // Eggs (2098) comes first although it is stored second, so the list is sorted by expiry on
        // load.
        assertEquals("Eggs", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.INVISIBLE, ((View) list.getParent()).findViewById(R.id.rl_if).getVisibility());
        // The banner's listener toasts the failure, and 2 is AdRequest.ERROR_CODE_NETWORK_ERROR.
        assertEquals("Ad failed to load: 2", ShadowToast.getTextOfLatestToast());
        assertEquals(ServiceLogic.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void showsHintWhenEmpty() {
        MainActivity activity = start().get();
        assertEquals(0, list(activity).getChildCount());
        assertEquals(View.VISIBLE, ((View) list(activity).getParent()).findViewById(R.id.rl_if).getVisibility());
    }
}
