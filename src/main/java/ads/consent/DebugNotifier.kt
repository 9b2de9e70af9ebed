/*
 * Posts local notifications about ad events, gated by an isEnabled flag read from the
 * DebugNotifierPrefs preferences. notifyInterstitialRequest loads the preferences and then calls
 * showNotification. That call creates a high-importance channel, builds the notification and posts
 * it under a random ID, but only when POST_NOTIFICATIONS is granted. The flag and prefs are cached
 * on the instance, so a stored change after the first load is not seen.
 */
package ads.consent

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Random


/**
 * Shows debug notifications for ad events when they are enabled in the debug preferences.
 */
class DebugNotifier {
    @JvmField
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
            // Only the first successful load reads the flag; later calls skip it, and a null
            // context leaves enabled unchanged.
            if (prefs == null) {
                prefs = context.getSharedPreferences("DebugNotifierPrefs", Context.MODE_PRIVATE)
                enabled = prefs!!.getBoolean("isEnabled", false)
            }
        } catch (e: Exception) {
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
        // showNotification never loads preferences itself, so calling it before loadPreferences
        // does nothing, since enabled starts false.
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
            // Re-creating a channel with an existing ID does not add a second channel, so this can
            // run on every call.
            notificationManager.createNotificationChannel(channel)

        }

        // Build the notification
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setSmallIcon(android.R.drawable.ic_menu_info_details)
        builder.setContentTitle(title)
        builder.setContentText(message)
        // 2 is NotificationCompat.PRIORITY_MAX, which sets the importance on devices that predate
        // channels.
        builder.setPriority(2)

        val notificationManager = NotificationManagerCompat.from(context)

        // Check if we have permission to post notifications
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            AdLogger.logDebug(
                "DebugNotifier",
                "NOTIFICATION PERMISSION DENIED. WILL NOT SEND"
            )
            return
        }

        // Show the notification with a random ID
        val notificationId = Random().nextInt(1000000)
        val notification: Notification = builder.build()
        // NotificationManagerCompat hands side-channel notifications to the side channel and
        // posts the others
        notificationManager.notify(notificationId, notification)
    }
}
