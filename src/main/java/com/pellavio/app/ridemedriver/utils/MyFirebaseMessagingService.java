/*
 * Handles incoming push messages for the driver app. A notification payload has its body broadcast
 * inside the app and a sound played. A data payload has its title URL-decoded and matched exactly
 * against known titles to choose the "intent" extra for the Intent that opens
 * NotificationBlanckActivity. That Intent goes to an AsyncTask, which may download an image from
 * the "url" entry and then posts a system notification. Depending on My.current_page, the current
 * screen may also be replaced through My.home, and a booking-time check follows each data message.
 * NotificationUtils supplies the foreground check, the sound and the plain-text notification.
 */
package com.pellavio.app.ridemedriver.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pellavio.app.ridemedriver.My;
import com.pellavio.app.ridemedriver.NewBookingActivity;
import com.pellavio.app.ridemedriver.NotificationBlanckActivity;
import com.pellavio.app.ridemedriver.R;
import com.pellavio.app.ridemedriver.RideHistory;
import com.pellavio.app.ridemedriver.Status;
import com.pellavio.app.ridemedriver.fragment.OngoingFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Reassigned on each showNotification call, so it only ever refers to the most recent helper.
     */
    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            // The notification check and the data check below are independent, so one message
            // carrying both payloads goes through both paths.
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            try {
                // The entries read from this map are "title" here, "url" in the background task,
                // and the keys named by the R.string.title and R.string.message resources when the
                // notification is built.
                Map<String, String> data = remoteMessage.getData();


                // If "title" is missing, decode receives null and throws. The catch below then
                // logs the error, and no notification is shown for the message.
                String title = URLDecoder.decode(data.get("title"), "UTF-8");


                // Titles are matched whole and case-sensitively after decoding. Any other title
                // falls to the last branch, which sets the "intent" extra to "home".
                if (title.equals("Cash Collection Request")) {
                    // This branch sets only the "title" extra and no "intent" extra.
                    Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationBlanckActivity.class);
                    intent.putExtra("title", "Cash Collection Request");
                    // The notification is queued before the screen is swapped, so an exception
                    // thrown during the swap still leaves the notification to be posted.
                    generate_notification(data, intent);

                    // The ongoing screen is rebuilt only when it is the current page. A fresh
                    // OngoingFragment is stored in My.ongoingFragment and then shown, so the
                    // screen reloads.
                    if (My.current_page.equals("ongoing")) {

                        My.ongoingFragment = new OngoingFragment();
                        My.home.changeMainFragment("ongoing", My.ongoingFragment);
                    }
                } else if (title.equals("Payment Process Completed")) {
                    Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationBlanckActivity.class);
                    intent.putExtra("intent", "ongoing");
                    intent.putExtra("title", "Payment Process Completed");
                    generate_notification(data, intent);

                    if (My.current_page.equals("ongoing")) {
                        My.ongoingFragment = new OngoingFragment();
                        My.home.changeMainFragment("ongoing", My.ongoingFragment);
                    }
                } else if (title.equals("Ride End Successfully")) {
                    Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationBlanckActivity.class);
                    intent.putExtra("intent", "ridehistory");
                    intent.putExtra("title", "Ride End Successfully");
                    generate_notification(data, intent);
                    if (My.current_page.equals("ridehistory") || My.current_page.equals("ongoing")) {
                        // My.type is set before the RideHistory fragment is created and swapped
                        // in, so it already holds "Completed" by then.
                        My.type = "Completed";
                        My.home.changeMainFragment("ridehistory", new RideHistory());
                    }
                } else if (title.equals("Ride cancellation")) {
                    Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationBlanckActivity.class);
                    intent.putExtra("intent", "ridehistory");
                    intent.putExtra("title", "Ride End Successfully");
                    generate_notification(data, intent);
                    // Unlike the ride-end case, this refresh happens from the ridehistory or
                    // mybooking pages and sets My.type to "RideHistory".
                    if (My.current_page.equals("ridehistory") || My.current_page.equals("mybooking")) {
                        My.type = "RideHistory";
                        My.home.changeMainFragment("ridehistory", new RideHistory());
                    }
                } else if (title.equals("Please start ride as soon as possible")) {
                    Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationBlanckActivity.class);
                    intent.putExtra("intent", "mybooking");
                    intent.putExtra("title", title);
                    // This branch posts the notification without changing any screen.
                    generate_notification(data, intent);
                } else {
                    Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationBlanckActivity.class);
                    intent.putExtra("intent", "home");
                    intent.putExtra("title", title);
                    generate_notification(data, intent);
                }
                // Runs after whichever branch was taken, unless that branch threw; it is skipped
                // while My.home is null.
                if (My.home != null) {
                    My.home.bookingTimeCheck();
                }

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * The sound plays in both cases. Only when the app is in the foreground is the body also
     * broadcast as "pushNotification" with a "message" extra, and LocalBroadcastManager delivers
     * it only to receivers in this process.
     */
    private void handleNotification(final String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        } else {
            // app is in background, only play the notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    /**
     * Handling data payload
     * This includes both notification and payload data
     */
    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());

        try {
            String title = "";
            String message = "";
            String bookingid = "";

            title = json.getString("title").replace("%20", " ");
            message = json.getString("message").replace("%20", " ");
            bookingid = json.getString("tickerText").replace("%20", " ");

            SharedPreferences sharedPreferences = getSharedPreferences("bookingnotification", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("bookingid", bookingid);
            // commit writes synchronously, so the booking id is stored before the broadcast and
            // the notification that follow.
            editor.commit();

            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                pushNotification.putExtra("title", title);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                // play notification sound
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), notification);
                // Releasing the player when playback completes frees the MediaPlayer created for
                // this one sound.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();

                Intent resultIntent = new Intent(getApplicationContext(), NewBookingActivity.class);
                showNotification(getApplicationContext(), title, message, resultIntent);
            } else {

                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), notification);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
                Intent resultIntent = new Intent(getApplicationContext(), Status.class);
                showNotification(getApplicationContext(), title, message, resultIntent);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotification(Context context, String title, String message, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotification(title, message, intent);
    }

    /**
     * Defines and starts a local AsyncTask. The image is downloaded in doInBackground off the main
     * thread, and the notification is built in onPostExecute on the main thread.
     */
    private void generate_notification(Map<String, String> data, Intent intent1) {


        class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

            private Context mContext;
            Intent intent;
            Map<String, String> data;

            public generatePictureStyleNotification(Context context, Map<String, String> Data, Intent intent) {
                super();
                this.mContext = context;
                this.data = Data;
                this.intent = intent;
            }

            @Override
            protected Bitmap doInBackground(String... params) {

                InputStream in;
                try {
                    Bitmap myBitmap = null;
                    // An empty "url" skips the download and leaves the bitmap null. A missing
                    // "url" entry throws on equals, which the catch turns into a null result, so
                    // the notification falls back to text.
                    if (!data.get("url").equals("")) {
                        URL url = new URL(data.get("url"));
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        in = connection.getInputStream();
                        // decodeStream returns null when the bytes are not a decodable image,
                        // which also leads to the text style.
                        myBitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        connection.disconnect();
                    }
                    return myBitmap;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception, so any download failure gives the text-only
                // notification.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);


                Random random = new Random();
                // nextInt(8999) + 1000 gives an id from 1000 to 9998. Each notification therefore
                // usually gets its own slot and its own PendingIntent request code instead of
                // replacing the previous one, but two messages can still draw the same number.
                int notificationId = random.nextInt(9999 - 1000) + 1000;
                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);


                // The keys come from string resources rather than literals. If decoding below
                // fails, the raw, undecoded value stays in place.
                String title = data.get(getString(R.string.title));
                String message = data.get(getString(R.string.message));

                try {
                    title = URLDecoder.decode(title, "UTF-8");
                    message = URLDecoder.decode(message, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Notification.Style style;
                    // With no bitmap, BigTextStyle shows the full message; otherwise
                    // BigPictureStyle shows the image. Both use the message as the summary line.
                    if (result == null) {
                        style = new Notification.BigTextStyle()
                                .bigText(message)
                                .setSummaryText(message);

                    } else {
                        style = new Notification.BigPictureStyle()
                                .bigPicture(result)
                                .setSummaryText(message);
                    }

                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // This MediaPlayer plays the default notification sound directly and releases
                // itself when the sound ends.
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), notification);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();

                // From Android O on, a notification must name a channel. The channel "selfi_01" is
                // registered before notify, and the builder takes the same id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel("selfi_01", "Selfi", NotificationManager.IMPORTANCE_HIGH);
                    Notification n = new Notification.Builder(mContext, "selfi_01")
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setSmallIcon(R.drawable.logo)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo_sec))
                            .setSound(defaultSound)
                            .setStyle(style)
                            .build();

                    // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                    n.flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotifyMgr.createNotificationChannel(mChannel);
                    mNotifyMgr.notify(notificationId, n);
                } else {
                    // Below Android O there are no channels, so the builder takes only a context,
                    // and the sound set on the notification applies directly.
                    Notification notification1 = new Notification.Builder(mContext)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(message).setSmallIcon(R.drawable.logo_sec)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo_sec))
                            .setSound(defaultSound)
                            .setStyle(style)
                            .build();

                    notification1.flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotifyMgr.notify(notificationId, notification1);
                }


                // Vibrates the device for 2000 ms after the notification is posted.
                Vibrator v = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
                // Vibrate for 2000 milliseconds
                v.vibrate(2000);
            }
        }

        // The service is passed as the context. execute is called with no arguments, which is fine
        // because doInBackground ignores its params.
        generatePictureStyleNotification mWorker = new generatePictureStyleNotification(this, data, intent1);
        mWorker.execute();
    }

}
