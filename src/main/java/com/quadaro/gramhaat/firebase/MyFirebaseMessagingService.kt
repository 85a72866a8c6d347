/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens SplashActivity. A notification payload's body goes to handleNotification, which uses the
 * app name as the title. A data payload is rebuilt into a JSONObject and handed to
 * handleDataMessage, which reads its title and body fields. On Android O and later, both paths
 * post through the NotificationUtils channel with id 101. Below O they post through
 * NotificationCompat with id 0. onNewToken only records the latest token in SessionManager.
 */
package com.quadaro.gramhaat.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.SplashActivity
import com.quadaro.gramhaat.common.SessionManager
import org.json.JSONException
import org.json.JSONObject

/**
 * FCM service by which notifications are handled
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {

        private const val TAG = "NOTIFICATION"
    }

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        // Each refresh overwrites the stored token, so SessionManager.fcmToken always holds the
        // most recent one the service was given.
        SessionManager.fcmToken = refreshedToken
        Log.e("Token =======", "" + refreshedToken)
    }

    /**
     * <p>
     * Receive push notifications
     *
     * @params remoteMessage Object received from firebase notification
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // The notification and data checks are independent. A message carrying both payloads is
        // posted twice under the same id, so the data notification, posted second, replaces the
        // first.
        if (remoteMessage.notification?.body != null) {
            Log.e(TAG, "Notification Body: ${remoteMessage.notification?.body}")
            handleNotification(remoteMessage.notification!!.body!!)
        }

        if (remoteMessage.data.isNotEmpty()) {
            Log.e(TAG, "Data Payload: ${remoteMessage.data}")

            val json = JsonObject()
            val jsonParser = JsonParser()
            // Each value is parsed as JSON so numbers, objects and arrays keep their type, e.g.
            // "5" becomes the number 5. A value that fails to parse is stored as a plain string
            // property instead.
            for (key in remoteMessage.data.keys) {
                val value = remoteMessage.data[key]
                try {
                    json.add(key, jsonParser.parse(value!!))
                } catch (e: Exception) {
                    json.addProperty(key, value)
                }

            }

            try {
                // The Gson tree is serialized and re-read by org.json because handleDataMessage
                // takes a JSONObject. If this fails, the error is logged and no notification is
                // shown.
                val data = JSONObject(json.toString())
                handleDataMessage(data)
            } catch (e: Exception) {
                Log.e(TAG, "Exception: ${e.message}")
            }

        }
    }

    /**
     * <p>
     * Handle notifications from FCM and show it on UI
     *
     * @params messageBody Body string of remote message data
     */
    private fun handleNotification(messageBody: String) {
        val context = this
        val intent = Intent(context, SplashActivity::class.java)
        // The assignment on the next line replaces the whole flag set, so the intent ends with
        // only NEW_TASK and CLEAR_TASK, starting SplashActivity in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused and updated. FLAG_IMMUTABLE is required on Android 12 and later.
        val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Android O and later need a channel. NotificationUtils registers its channel in its
        // constructor, and registering an existing channel id again does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationUtils = NotificationUtils(context)
            val builder = notificationUtils.getAndroidChannelNotification(getString(R.string.app_name), messageBody, contentIntent)
            notificationUtils.manager.notify(101, builder.build())
        } else {
            val notificationBuilder = NotificationCompat.Builder(applicationContext, getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(ContextCompat.getColor(applicationContext, R.color.color_orange))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSound)
                    .setContentIntent(contentIntent)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Id 0 differs from the 101 used on newer devices, and each later push replaces the
            // previous one on the same device.
            notificationManager.notify(0, notificationBuilder.build())
        }
    }

    /**
     * <p>
     * Handle data messages from FCM and show them on UI
     *
     * @params jsonData Data json object of remote message data
     */
    private fun handleDataMessage(jsonData: JSONObject) {
        Log.e(TAG, "PUSH JSON: ==>$jsonData")
        try {

            // The trim removes spaces and control characters only for the emptiness test. A
            // whitespace-only title becomes "", while " Hi " is kept untrimmed as " Hi ".
            val title = if (jsonData.has("title")) {
                if (jsonData.getString("title").trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    ""
                } else {
                    jsonData.getString("title")
                }
            } else {
                ""
            }

            val message: String = if (jsonData.has("body")) {
                if (jsonData.getString("body").trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    ""
                } else {
                    jsonData.getString("body")
                }
            } else {
                ""
            }

            Log.e(TAG, "title: $title")
            Log.e(TAG, "message: $message")

            val intent = Intent(this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once, unlike the
            // FLAG_UPDATE_CURRENT intent in handleNotification.
            val contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationUtils = NotificationUtils(this)
                val builder = notificationUtils.getAndroidChannelNotification(title, message, contentIntent)
                notificationUtils.manager.notify(101, builder.build())
            } else {
                val notificationBuilder = NotificationCompat.Builder(applicationContext, getString(R.string.default_notification_channel_id))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setColor(ContextCompat.getColor(applicationContext, R.color.color_orange))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSound)
                        .setContentIntent(contentIntent)

                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                notificationManager.notify(0, notificationBuilder.build())
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Json Exception: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Exception: ${e.message}")
        }
    }
}
