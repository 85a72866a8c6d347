package com.quadaro.gramhaat.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.quadaro.gramhaat.R

/**
 * Helper class for creating the notification channel and channel notifications
 */
@RequiresApi(api = Build.VERSION_CODES.O)
class NotificationUtils(base: Context) : ContextWrapper(base) {

    private var mManager: NotificationManager? = null
    /**
     * The system service is fetched once and cached for later calls.
     */
    val manager: NotificationManager
        get() {

            if (mManager == null) {
                mManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            return mManager as NotificationManager
        }

    /**
     * The channel is created on every construction. Recreating an existing channel only updates
     * its name, so the importance, lights and vibration below apply only when it is first created.
     */
    init {
        createChannels()
    }

    fun createChannels() {
        // create android channel
        val androidChannel = NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true)
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(true)
        // Sets the notification light color for notifications posted to this channel
        androidChannel.lightColor = Color.GREEN
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        manager.createNotificationChannel(androidChannel)
    }

    /**
     * This Notification.Builder constructor takes a channel id and exists only from API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun getAndroidChannelNotification(title: String, body: String, pendingIntent: PendingIntent): Notification.Builder {
        return Notification.Builder(applicationContext, ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(ContextCompat.getColor(applicationContext, R.color.color_orange))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
    }

    companion object {

        /**
         * Changing this id creates a new channel on installed devices, and user settings on the
         * old channel are not carried over.
         */
        const val ANDROID_CHANNEL_ID = "com.example.gramhaat.ANDROID"
        const val ANDROID_CHANNEL_NAME = "ANDROID CHANNEL"
    }
}
