/*
 * Posts a notification with a randomly chosen percentage filled into the notif_improve text, then
 * stops itself. Each start picks one of four percentages and posts the notice under a fixed id.
 * Unless the "promoentered" flag is set, it then passes a random interval to Utils.startNotif.
 * From API 26 the service holds a foreground notice while it runs, and its static helpers build
 * notices and the shared channel for the app's other services. A static field records whether an
 * instance exists.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Random;

public class ServiceNotif extends Service {

    /**
     * Set to the service in onCreate and onStartCommand and back to null in onDestroy, so
     * isInstanceCreated reports whether one is alive; doSomethingRepeatedly also uses it as the
     * Context.
     */
    static Context instance = null;
    public static boolean isInstanceCreated() {
        return instance != null;
    }


    public static int NOTIFICATION_ID = 59;
    public static int NOTIFICATION_ID_RESET = 279;
    private NotificationManager notifManager;

    private final IBinder binder = new MyBinder();

    /**
     * Lets a bound client reach this service object directly through the binder onBind returns.
     */
    public class MyBinder extends Binder {
        ServiceNotif getService() {
            return ServiceNotif.this;
        }
    }
    Handler mHandler = new Handler();
    private boolean wifiIsDisabled = false;
    boolean syncDisabled=false;
    TelephonyManager mTelManager;
    PhoneStateListener mSignalListener;
    SharedPreferences prefs;


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Below API 26 goForeground does nothing, so the service runs as an ordinary background
        // service there.
        goForeground(this, NOTIFICATION_ID);
        instance=this;
    }

    /**
     * Puts cont in the foreground under notificationId from API 26. ServiceReset,
     * ServiceResetWidget and SmartService call it too.
     */
    @TargetApi(Build.VERSION_CODES.O)
    static void goForeground(Service cont, int notificationId){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // ServiceNotif uses id 59, distinct from the 280 used by the improvement notice, so
            // neither replaces the other.
            cont.startForeground(notificationId,
                    notice(cont, cont.getResources().getString(R.string.app_name) + " is running."));

        }
    }

    /**
     * The app's name over text, opening MainActivity. ServiceReset posts its result with it.
     */
    static Notification notice(Context cont, CharSequence text){
            Intent notificationIntent = new Intent(cont, MainActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(cont, 0, notificationIntent, 0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cont, channel(cont));


            return mBuilder.setContentTitle(cont.getResources().getString(R.string.app_name))

                            .setContentText(text)
                            .setSmallIcon(R.mipmap.ic_notif)
                            .setContentIntent(pendingIntent).build();
    }

    /**
     * The app's notification channel id. From API 26 the channel is created on first use.
     */
    @TargetApi(Build.VERSION_CODES.O)
    static String channel(Context cont) {
        // Channel id is the app name and the visible channel name is the package name.
        // NotificationImprove and the app's other notices use it too, so all share one channel.
        CharSequence name = cont.getPackageName();
        String id = cont.getString(R.string.app_name);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            NotificationManager notifManager = (NotificationManager) cont.getSystemService(Context.NOTIFICATION_SERVICE);
            String description = (cont.getString(R.string.app_name) + "'s notification channel");
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Returns null until the channel exists, so creation happens once; later calls leave
            // an existing channel's name and importance as they are.
            NotificationChannel mChannel = notifManager.getNotificationChannel(id);
            if (mChannel == null) {
                mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                notifManager.createNotificationChannel(mChannel);
            }
        }
        return id;
    }

    @Override
    public void onDestroy() {


        instance=null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // true also removes the foreground notice that goForeground posted.
            stopForeground(true);
        }


        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance=this;
        // Reads the private file that also holds the promoentered flag checked in
        // NotificationImprove.
        prefs = instance.getSharedPreferences(
                "prf_654hfg", Context.MODE_PRIVATE);

        // Any exception from posting or scheduling is swallowed, so START_STICKY is still
        // returned.
        try {
            doSomethingRepeatedly();
        }
        catch (Exception exc)
        {

        }

        // Asks the system to recreate the service if it is killed; the intent is never read here.
        return START_STICKY;
    }

    private void doSomethingRepeatedly() {

        // nextInt(4) gives 0 to 3 with equal chance, picking one of the four percentages; 2, for
        // example, posts "7%".
        int interval=new Random().nextInt(4);
        switch(interval)
        {
            case 0:
                NotificationImprove(instance,"10%");
                break;
            case 1:
                NotificationImprove(instance,"9%");
                break;
            case 2:
                NotificationImprove(instance,"7%");

                break;

            case 3:
                NotificationImprove(instance,"5%");

                break;

            default:
                NotificationImprove(instance,"3%");

                break;

        }

    }




    @TargetApi(Build.VERSION_CODES.O)
    public void NotificationImprove(Context cont, String improve){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont );
        // Enabled by default. When off, no notice is posted and nothing reschedules; the service
        // still stops.
        boolean notifON = sharedPrefs.getBoolean("key_notifications", true);
        if(notifON) {
            CharSequence NotificationTicket = cont.getResources().getString(R.string.app_name);
            // Fills improve, such as "9%", into the notif_improve text, which becomes both the
            // short and the expanded body.
            CharSequence NotificationContent = cont.getResources().getString(R.string.notif_improve, improve);
            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.setClass(cont.getApplicationContext(), MainActivity.class);

            // With CLEAR_TOP, an existing MainActivity is brought forward and activities above it
            // are closed instead of stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext(), 0, notificationIntent, 0);
            // Fetched once and kept in the field for later notices.
            if (notifManager == null)
                notifManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);



            // channel() creates the channel only from API 26; older versions ignore its id.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cont, channel(cont));

            mBuilder.setSmallIcon(R.mipmap.ic_notif);

            mBuilder.setContentText(NotificationContent);
            mBuilder.setContentTitle(NotificationTicket);



            Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(),
                    R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(largeIcon);

            NotificationCompat.BigTextStyle bigTextStyle=new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(NotificationContent);
            // Big-text style lets the full message show when the notice is expanded, not just one
            // line.
            mBuilder.setStyle(bigTextStyle);


            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            // Plain assignment replaces any flags the builder set, leaving only auto-cancel, so
            // tapping the notice dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // The id is fixed, so each new improvement notice replaces the one before it rather
            // than adding another.
            notifManager.notify(NOTIFICATION_ID_RESET+1,notification);
            SharedPreferences prefs = cont.getSharedPreferences(
                    "prf_654hfg", Context.MODE_PRIVATE);
            // While promoentered is unset or false, each post hands a new interval to
            // Utils.startNotif; once it is true, nothing is rescheduled here.
            if(!prefs.getBoolean("promoentered",false)) {
                Random r = new Random();
                // nextInt(720) gives 0 to 719, so interval runs from 720 to 1439; a draw of 100
                // gives 820.
                int interval = r.nextInt(720) + 720;
                Utils.startNotif(cont, interval);
            }

        }
        // Runs whether or not a notice was posted, so the service ends after each pass.
        stopSelf();
    }
}
