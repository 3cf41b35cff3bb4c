/*
 * Handles incoming cloud messages on the IntentService worker thread. For a regular message with a
 * non-empty message extra, it splits the text into a title and a body and stores them with the
 * current date as a NotificationModel in the database. It then broadcasts a refresh action and
 * posts a system notification that opens SplashActivity. Send errors, deleted-message notices and
 * empty extras only lead to the wakeful intent being completed, which happens on every path.
 */
package fr.mivaro.lapostemobile.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import fr.mivaro.lapostemobile.model.NotificationModel;
import fr.mivaro.lapostemobile.util.DateTimeUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * GCMIntentService.
 */
public class GCMIntentService extends IntentService {

    /**
     * tag constant.
     */
    public static final String TAG = "GCMIntentService";
    /**
     * NOTIFICATION_ID.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * mNotificationManager.
     */
    private NotificationManager mNotificationManager;

    /**
     * NotificationCompat.Builder.
     */
    NotificationCompat.Builder builder;

    /**
     * GCMIntentService with tag.
     */
    public GCMIntentService() {
        // The name labels the worker thread that IntentService creates.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        /*
         * Getting the google cloud messaging type   {GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR,
		 * GoogleCloudMessaging.MESSAGE_TYPE_DELETED, GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE}
		 */
        String messageType = gcm.getMessageType(intent);

        /*
         * Only regular messages are handled; send errors and deleted
         * messages are ignored.
		 */
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // getString with an empty default turns both a missing and an empty message into
                // "", so only non-empty text is stored.
                if (!extras.getString(GCMConfig.MESSAGE_KEY, "").equals("")) {
                    //save notification
                    saveNotificationItemToDB(this, extras.get(GCMConfig.MESSAGE_KEY).toString());
                }
            }
        }
        /*
         * Release the wake lock provided by the WakefulBroadcastReceiver.
		 */
        GCMBroadcastReceiver.completeWakefulIntent(intent);

    }

    // Save the message into the database and post it as a notification.
    private void saveNotificationItemToDB(Context context, String message) {
        if (message != null && !message.isEmpty()) {
            int begin = 1;
            // The title is the text between the first character and the last ']'. For "[Info] -
            // Hello", end is 5 and the title is "Info"; without a ']' after index 0, end is below
            // 1 and the title is empty.
            int end = message.lastIndexOf("]");
            String title = end < begin ? "" : message.substring(begin, end);
            // The body starts two characters after the last '-'. For "[Info] - Hello" that is
            // index 9, giving "Hello"; Math.min keeps the start within the string, so a trailing
            // '-' gives an empty body.
            String msg = message.substring(Math.min(message.lastIndexOf("-") + 2, message.length()));
            NotificationModel itemNotifModel = new NotificationModel();
            itemNotifModel.setTitle(title);
            itemNotifModel.setMessage(msg);
            itemNotifModel.setDate(DateTimeUtils.formatDateFullMonth(new Date().getTime()));
            //save notification into db
            DatabaseManager.getInstance(context).getNotificationHelper().insertNotification(itemNotifModel);
            //send Notification
            sendNotification(title, msg);
        }
    }

    private void sendNotification(String title, String msg) {
        Timber.i("GCMIntentService : Preparing to send notification...: " + msg);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, SplashActivity.class);
        try {
            // When the body is JSON with a deeplink string, that value replaces msg and becomes
            // the intent data that SplashActivity receives. Otherwise the exception is printed and
            // the intent carries no data while msg keeps the original text.
            JSONObject json = new JSONObject(msg);
            msg = json.getString("deeplink");
            intent.setData(Uri.parse(msg));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setTicker(title)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(title)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg);
        // Sent after the database insert in saveNotificationItemToDB, so receivers of
        // REFRESH_NOTIFICATION can reload the stored list.
        Intent intentNoti = new Intent("REFRESH_NOTIFICATION");
        sendBroadcast(intentNoti);
        mBuilder.setContentIntent(contentIntent);
        // The fixed NOTIFICATION_ID makes each new notification replace the one shown before.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        Timber.i("GCMIntentService : Notification sent successfully.");
    }
}
