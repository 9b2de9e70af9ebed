/*
 * Handles push-notification registration through the shared PushNotificationManager's handler,
 * held in a lazily created singleton. register asks for notification permission when it is denied.
 * Otherwise, once the stored interval has passed, it saves a fresh register URL and fetches a
 * token with the current test-mode flag. toggleTestMode flips that flag in the "firebasecounters"
 * preferences and fetches again. shareToken fetches the token and offers it through a share
 * chooser.
 */
package uk.co.teldera.isubway.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.applovin.impl.sdk.ad.f_2;

import ads.AdsAnalytics;

import app.push.PushHandler;
import app.push.PushNotificationManager;

public final class NotificationRegistrar {
  public static NotificationRegistrar instance = null;
  public final PushNotificationManager registrationHelper;

  public 
  NotificationRegistrar() {
    registrationHelper = PushNotificationManager.getInstance();
  }

  public static Boolean isNotificationPermissionDenied(Context context) {
    // The runtime permission exists only from API 33, so older devices always count as allowed. A
    // non-zero result means the permission is not granted.
    return Build.VERSION.SDK_INT >= 33 && context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0;
  }

  public 
  static NotificationRegistrar getInstance() {
    if (NotificationRegistrar.instance == null) {
      NotificationRegistrar.instance = new NotificationRegistrar();
    }

    return NotificationRegistrar.instance;
  }

  public final void register(Activity activity) {
    AppUtils.logInfo("c", "register");
    NotificationRegistrar.getInstance();
    Boolean denied = isNotificationPermissionDenied(activity);
    if (denied) {
      PushHandler handler = registrationHelper.pushHandler;
      PushHandler.post(() -> handler.requestPermission(activity));
    } else {
      // Registers again once the re-register interval (RegistrationHelper, in hours) has passed
      // since the last answer.
      long lastCheck = activity.getSharedPreferences("firebasecounters", 0).getLong("last_check", 0L);
      int intervalHrs = activity.getSharedPreferences("RegistrationPreferences", 0).getInt("updateInterval", 0);
      // lastCheck defaults to 0, so the first run registers. An interval of 0 registers on every
      // call, while 24 hours needs 86,400,000 ms since lastCheck. This method does not write
      // last_check.
      if (System.currentTimeMillis() - lastCheck >= intervalHrs * 3600000L) {
        updateRegisterUrl(activity);
        PushHandler.fetchToken(new f_2(registrationHelper.pushHandler, activity, isTestMode(activity)));
      }
    }
  }

  /** Test mode is on unless the stored flag is "f" (the default). */
  public static boolean isTestMode(Context context) {
    // For example, "t" turns it on, while "F" counts as off because the comparison ignores case.
    return !context.getSharedPreferences("firebasecounters", 0).getString("notification_test_enabled", "f").equalsIgnoreCase("f");
  }

  /** Switches the test flag ("t"/"f") and registers again with it. */
  public final void toggleTestMode(Context context) {
    AppUtils.logDebug("c", "toggleTestMode");
    // Computed before the write so the fetch below uses the new value.
    boolean testMode = !isTestMode(context);
    context.getSharedPreferences("firebasecounters", 0).edit().putString("notification_test_enabled", testMode ? "t" : "f").apply();
    PushHandler.fetchToken(new f_2(registrationHelper.pushHandler, context, testMode));
  }

  /** Offers the messaging token to share. */
  public final void shareToken(Activity activity, boolean withSubject) {
    // The share intent is built in the callback, after the token arrives.
    PushHandler.fetchToken(token -> {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      if (withSubject) {
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Token");
      }
      shareIntent.putExtra(Intent.EXTRA_TEXT, "Token = " + token);
      activity.startActivity(Intent.createChooser(shareIntent, "Share With"));
    });
  }

  public boolean registered = false;
  /** Set while a tapped notification's action waits to be run by the home screen. */
  public boolean actionPending = false;

  /**
   * Builds the register URL and stores it under the "url" key through AdsAnalytics.
   */
  public final void updateRegisterUrl(Context context) {
    AppUtils.logInfo("c", "updateRegisterUrl");
    String url = BaseUrlHelper.buildRegisterUrl(context);
    AdsAnalytics.putString(context, "url", url);
  }
}
