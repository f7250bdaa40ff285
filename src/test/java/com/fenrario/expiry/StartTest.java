package com.fenrario.expiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrario.expiry.Tabs.Tab0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensWithTabsAndSortedProducts() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("products", "{\"Products\":[{\"Name\":\"Milk\",\"Expiry\":\"05/03/2099\"},"
                        + "{\"Name\":\"Eggs\",\"Expiry\":\"01/01/2098\"}]}").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        assertEquals("Eggs", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_if).getVisibility());
        assertEquals("Ad failed to load: 2", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getSupportActionBar());
    }
}
