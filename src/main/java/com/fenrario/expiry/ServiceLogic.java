/*
 * Runs as a background worker for about twelve hours after each start. Each hour it reloads
 * settings from default shared preferences into Constant. If notifications are enabled and
 * alreadyShown is 0, it reads the stored product JSON and posts a notification when any expiry
 * falls within the configured day window during the allowed hours. Building the notification's
 * PendingIntent sets Constant.alreadyShown, which blocks further notifications until
 * ProdAdapter.onItemRemove clears it. mainActivityIntent, set in onStartCommand, is the
 * notification's tap target.
 */
package com.fenrario.expiry;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLogic extends IntentService {

    Intent mainActivityIntent;
    Date prodExpiry;
    /**
     * Reused across passes; loadJSONObject clears it before refilling.
     */
    ArrayList<String> s_expiry = new ArrayList<>();

    private static final String TAG = "MyService";

    public ServiceLogic() {
        super("ServiceLogic");
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Server", ">>>onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        Log.e("LocalService", "Received start id " + startId + ": " + intent);
        mainActivityIntent = new Intent(this, MainActivity.class);
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Checks once an hour, twelve times per start
        for(int j = 0; j < 12; j++) {
            try {
                // Captured once per pass so every product in the pass is compared against the same
                // current date.
                DateTime dt2 = new DateTime(new Date());

                // The hour is read once per pass, before the product loop, so all products share
                // it.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                loadSharedPreferences();

                // Requires s_notify and canNotify to both be 1 and alreadyShown to be 0. After one
                // notification sets alreadyShown, later passes skip the whole check.
                if (Constant.s_notify == 1 && Constant.canNotify == 1 && Constant.alreadyShown == 0) {

                    loadJSONObject();
                    for (int k = 0; k < s_expiry.size(); k++) {
                        try {
                            // A new formatter is built for each item, and an unparseable expiry
                            // string is skipped through the ParseException catch below.
                            prodExpiry = new SimpleDateFormat("dd/MM/yyyy").parse(s_expiry.get(k));
                            DateTime dt1 = new DateTime(prodExpiry);
                            // Both dates are truncated to midnight, so diff counts whole calendar
                            // days. An expiry two days ahead gives 2, today gives 0, and a past
                            // date gives a negative number.
                            int diff = Days.daysBetween(dt2.withTimeAtStartOfDay(), dt1.withTimeAtStartOfDay()).getDays();
                            // Negative diffs also pass the <= s_day test. With the defaults (s_day
                            // 7, hours 0 to 23), any product that expires within seven days, or
                            // has already expired, triggers at any hour.
                            if (diff <= Constant.s_day && hour <= Constant.s_hour_end && hour >= Constant.s_hour_start) {
                                // Every call uses id 901, so several matching products in one pass
                                // replace the same notification rather than stacking.
                                startNotification();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The sleep also follows the twelfth pass, so handling ends an hour after the last
                // check.
                Thread.sleep(DateUtils.HOUR_IN_MILLIS);
                Log.d(TAG, "Sleep" + j);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Complete Intent");
        // Releases the wake lock from ServiceBroadcast after all twelve passes, about twelve hours
        // after start. A sticky restart brings a null intent and no wake lock.
        if (intent != null) ServiceBroadcast.completeWakefulIntent(intent);
    }

    private void startNotification() {

        Notification noti = null;

        // The two builders differ only in setColor, which is applied on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // only for lollipop and newer versions
            //noinspection deprecation
            noti = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle(this.getBaseContext().getString(R.string.app_name))
                    .setContentText(this.getBaseContext().getString(R.string.tx_prodnotify))
                    .setSmallIcon(R.drawable.ic_notify)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentIntent(pendingIntent(mainActivityIntent))
                    .build();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            noti = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle(this.getBaseContext().getString(R.string.app_name))
                    .setContentText(this.getBaseContext().getString(R.string.tx_prodnotify))
                    .setSmallIcon(R.drawable.ic_notify)
                    .setContentIntent(pendingIntent(mainActivityIntent))
                    .build();
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Sound and vibration use system defaults, and auto-cancel dismisses the notification when
        // it is tapped.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults |= Notification.DEFAULT_SOUND;
        noti.defaults |= Notification.DEFAULT_VIBRATE;

        notificationManager.notify(901, noti);
    }

    private PendingIntent pendingIntent(Intent intent) {

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This runs during the builder chain, so any earlier id-901 notification is cancelled
        // before startNotification posts the new one.
        notificationManager.cancel(901);

        Constant.alreadyShown = 1;

        return pendingIntent;
    }

    /**
     * Rebuilds s_expiry from the products preference, read as an object whose Products array holds
     * entries with Name and Expiry strings. Only Expiry is kept.
     */
    private void loadJSONObject() {
        s_expiry.clear();
        String prods = "";
        JSONObject jm_object = new JSONObject();
        prods = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("products", prods);
        try {
            // If parsing fails, jm_object stays an empty object, so getJSONArray throws below and
            // s_expiry stays empty.
            jm_object = new JSONObject(prods);
        } catch (JSONException w) {
            w.printStackTrace();
        }

        try {
            JSONArray j_array = jm_object.getJSONArray("Products");
            for (int i = 0; i < j_array.length(); i++) {
                JSONObject j_object = j_array.getJSONObject(i);
                String s = (String) j_object.get("Name");
                String expiry = (String) j_object.get("Expiry");
                s_expiry.add(expiry);
            }
        } catch (JSONException w) {
            w.printStackTrace();
        }

    }

    /**
     * Each key falls back to the current Constant value, so a missing preference keeps the default
     * or the last loaded value. The hours and houre keys hold the start and end hour.
     */
    private void loadSharedPreferences() {
        SharedPreferences g = PreferenceManager.getDefaultSharedPreferences(this);
        Constant.s_day = g.getInt("day", Constant.s_day);
        Constant.s_hour_start = g.getInt("hours", Constant.s_hour_start);
        Constant.s_hour_end = g.getInt("houre", Constant.s_hour_end);
        Constant.s_notify = g.getInt("notify", Constant.s_notify);
        Constant.canNotify = g.getInt("cannotify", Constant.canNotify);
    }
}
