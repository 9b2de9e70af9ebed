package ads.consent

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.BaseBundle

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Random

import x.l0_2
import x.o0_2
import x.p0_2
import x.z_2
import y.h_2

/**
 * Shows debug notifications for ad events when they are enabled in the debug preferences.
 */
class DebugNotifier {
    var enabled = false
    var prefs: SharedPreferences? = null

    companion object {
        @JvmField
        var instance: DebugNotifier? = null
    }


    /**
     * Loads notifier preferences if needed
     */
    fun loadPreferences(context: Context?) {
        if (context == null) return
        try {
            // Preferences load once. Later calls keep the cached enabled flag, so later changes to
            // "isEnabled" are not picked up.
            if (prefs == null) {
                prefs = context.getSharedPreferences("DebugNotifierPrefs", Context.MODE_PRIVATE)
                enabled = prefs!!.getBoolean("isEnabled", false)
            }
        } catch (e: Exception) {
            // On failure prefs stays null and enabled keeps its value, so the next call retries
            // the load.
            AdLogger.logError("DebugNotifier", "Error initializing SharedPreferences: " + e.message)
        }
    }

    /**
     * Posts an interstitial request notification when the notifier is enabled.
     */
    fun notifyInterstitialRequest(context: Context) {
        loadPreferences(context)
        if (!enabled) return
        showNotification(context, "Interstitial Request", "Time: " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")))
    }

    fun showNotification(context: Context, title: String?, message: String?) {
        // This method does not load preferences. Unless loadPreferences ran first, enabled stays
        // false and nothing is shown.
        if (!enabled) return

        AdLogger.logDebug("DebugNotifier", "Notifier is enabled.")

        val channelId = "ad_debug_channel"
        val channelName = "Ad Debug"

        if (enabled) {
            // Create the notification channel
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            channel.description =
                "This channel is only visible if you have toggled it on in the debug menu"
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Runs on every call. Creating a channel with an existing id updates it rather than
            // adding another.
            notificationManager.createNotificationChannel(channel)

        }

        // Build the notification
        val builder = z_2(context, channelId)
        builder.t.icon = android.R.drawable.ic_menu_info_details
        builder.e(title)
        builder.d(message)
        builder.j = 2

        val notificationManager = p0_2(context)

        // Check if we have permission to post notifications
        if (h_2.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without POST_NOTIFICATIONS granted, the notification is only logged and dropped.
            AdLogger.logDebug(
                "DebugNotifier",
                "NOTIFICATION PERMISSION DENIED. WILL NOT SEND"
            )
            return
        }

        // Show the notification with a random ID
        val notificationId = Random().nextInt(1000000)
        val notification: Notification = builder.a()
        val extras: BaseBundle? = notification.extras
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            // Side channel notifications are handed to the side channel manager
            val task = l0_2(context.packageName, notificationId, notification)
            synchronized(p0_2.e) {
                if (p0_2.f == null) {
                    p0_2.f = o0_2(context.applicationContext)
                }
                p0_2.f.c.obtainMessage(0, task).sendToTarget()
            }
            notificationManager.a.cancel(null, notificationId)
        } else {
            notificationManager.a.notify(null, notificationId, notification)
        }
    }
}
