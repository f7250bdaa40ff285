/*
 * Checks the background expiry check end to end. A boot broadcast must start ServiceLogic, whose
 * worker thread runs passes separated by sleeps. The tests find that thread by its stack and read
 * notification 901 after the first pass. They then interrupt each later sleep until the passes
 * end, so no worker outlives a test.
 */
package com.fenrario.expiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class NotifyTest extends AppTest {

    /** The service's worker thread while it sleeps between two passes, or null once it is done. */
    static Thread sleepingWorker() throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, for a thread whose stack contains
        // ServiceLogic.onHandleIntent.
        for (int i = 0; i < 1000; i++) {
            boolean running = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.toString(t.getValue()).contains("ServiceLogic.onHandleIntent")) {
                    running = true;
                    // TIMED_WAITING means the worker is in a timed sleep between passes, where an
                    // interrupt raises InterruptedException in it.
                    if (t.getKey().getState() == Thread.State.TIMED_WAITING) return t.getKey();
                }
            }
            // A missing worker is reported only after 100 rounds, about one second, which gives a
            // just-started thread time to appear.
            if (!running && i > 100) return null;
            Thread.sleep(10);
        }
        throw new AssertionError("ServiceLogic's pass did not end");
    }

    /**
     * Boots with one product and the hour window hours..houre, runs the first pass of ServiceLogic
     * and returns notification 901, then ends the remaining passes with interrupts.
     */
    static Notification boot(String products, int hours, int houre) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("products", products)
                .putInt("hours", hours).putInt("houre", houre).commit();
        // Constant.alreadyShown is static and outlives each boot call, so it is zeroed before
        // every boot.
        Constant.alreadyShown = 0;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLogic.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is created and
        // started by hand with the intent the broadcast produced.
        Robolectric.buildService(ServiceLogic.class, started).create().startCommand(0, 1);

        Thread worker = sleepingWorker();
        assertNotNull(worker);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(901);
        endPasses(worker);
        return shown;
    }

    /** Ends the passes still to come with one interrupt each. */
    static void endPasses(Thread worker) throws InterruptedException {
        for (int pass = 1; worker != null; pass++) {
            // Twelve interrupts is the most the test allows before it decides the passes are not
            // ending.
            assertEquals(true, pass <= 12);
            worker.interrupt();
            // The pause lets the interrupted worker reach its next sleep, or exit, before it is
            // looked for again.
            Thread.sleep(50);
            worker = sleepingWorker();
        }
    }

    static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return "{\"Products\":[{\"Name\":\"Milk\",\"Expiry\":\""
                + new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()) + "\"}]}";
    }

    @Test
    public void bootNotifiesOfProductExpiringSoon() throws InterruptedException {
        Notification n = boot(inDays(3), 0, 23);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tx_prodnotify),
                n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void stickyRestartWithoutIntentRunsItsPassesAndStopsOnDestroy() throws InterruptedException {
        ServiceController<ServiceLogic> service = Robolectric.buildService(ServiceLogic.class).create();
        service.get().onStartCommand(null, 0, 1);
        Thread worker = sleepingWorker();
        endPasses(worker);
        // The worker is still alive after its passes end, and only destroying the service lets it
        // finish within five seconds.
        assertTrue(worker.isAlive());
        service.destroy();
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void noNotificationFarAheadOutsideHoursOrOnBadData() throws InterruptedException {
        assertNull(boot(inDays(8), 0, 23));
        // The window covers only the hour after the current one, e.g. 15..15 at 14:xx and 0..0 at
        // 23:xx.
        int next = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        assertNull(boot(inDays(1), next, next));
        assertNull(boot("{\"Products\":[{\"Name\":", 0, 23));
    }
}
