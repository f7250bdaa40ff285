/*
 * Gives the Robolectric tests their shared helpers. They seed the stored product list in default
 * shared preferences, launch MainActivity, and drive it with synthetic touches and dialog clicks.
 * After each action the main looper runs for two seconds of fake time, so posted work and delayed
 * callbacks such as a long press land before the next step.
 */
package com.fenrario.expiry;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts MainActivity on products stored as the app stores them, and acts on it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Products as {name, "dd/MM/yyyy"} pairs. */
    static ActivityController<MainActivity> start(String... products) {
        // Builds the JSON the app stores under "products", e.g. ("Milk", "05/03/2099") gives
        // {"Products":[{"Name":"Milk","Expiry":"05/03/2099"}]}. An odd number of arguments throws
        // on the missing date.
        StringBuilder json = new StringBuilder("{\"Products\":[");
        for (int i = 0; i < products.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"Name\":\"").append(products[i])
                    .append("\",\"Expiry\":\"").append(products[i + 1]).append("\"}");
        }
        // commit writes at once, so the list is stored before the activity is launched.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("products", json + "]}").commit();
        return launch();
    }

    static ActivityController<MainActivity> launch() {
        // setup takes the activity through create, start, resume and visible, so the tabs and the
        // list are laid out before any touch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Two seconds of fake time exceed the long-press timeout, which longPress relies on
        // between its down and up events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** Touches the list at row's centre plus dx, or releases there when action is UP. */
    static void touch(RecyclerView list, int row, int action, float dx) {
        View child = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the list's own frame, because child bounds are relative to the list
        // and the event goes to the list directly.
        MotionEvent e = MotionEvent.obtain(now, now, action, child.getLeft() + child.getWidth() / 2f + dx,
                child.getTop() + child.getHeight() / 2f, 0);
        list.dispatchTouchEvent(e);
    }

    static void tap(RecyclerView list, int row) {
        touch(list, row, MotionEvent.ACTION_DOWN, 0);
        touch(list, row, MotionEvent.ACTION_UP, 0);
        idle();
    }

    static void longPress(RecyclerView list, int row) {
        touch(list, row, MotionEvent.ACTION_DOWN, 0);
        // Idling between down and up lets the gesture detector's long-press timer fire, so the up
        // is not also taken as a tap.
        idle();
        touch(list, row, MotionEvent.ACTION_UP, 0);
        idle();
    }

    /** Opens the add dialog with the fab and fills in the name. */
    static android.support.v7.app.AlertDialog openAdd(MainActivity activity, String name) {
        activity.findViewById(R.id.floatingActionButton).performClick();
        idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        com.fenrario.expiry.Tabs.Tab0.et_name.setText(name);
        return dialog;
    }

    /** Adds a product with a date from the picker (month from 1). */
    static void addPicked(MainActivity activity, String name, int year, int month, int day) {
        android.support.v7.app.AlertDialog dialog = openAdd(activity, name);
        dialog.findViewById(R.id.et_picker).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so the 1-based month is shifted down; 1 becomes
        // January.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }
}
