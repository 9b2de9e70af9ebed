/*
 * Runs the rate-this-app prompt and stores the user's answer in the "AppRatingPreferences" shared
 * preferences. Yes opens the app's rating page, and No composes a feedback email; both set
 * responded, so onResume closes the screen when the user comes back. Don't ask marks the rating as
 * actioned. Later records only a check time. If the screen is destroyed without a response,
 * onDestroy records a check time as well.
 */
package uk.co.teldera.isubway.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldera.tube.Market.R;

import app.analytics.Analytics;

import config.RemoteConfig;

import rating.RatingLocations;

import text.TextHelper;

import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Utils;

public class RateAppActivity extends Activity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * These defaults stay in place if the package lookup fails, and they go into the feedback
     * email body.
     */
    public String versionName = "";
    public int versionCode = 1;
    /**
     * This holds the intent extra naming where the prompt came from. When it matches the in-app
     * purchase location, the stored check also resets the purchase-prompt flags.
     */
    public String eventLocation;
    /**
     * Yes and No set this flag, and a failed email send clears it. It decides whether onResume
     * closes the screen and whether onDestroy records a check.
     */
    public boolean responded;

    public final void markRatingActioned() {
        // log that the user has responded to the prompt in some way
        SharedPreferences sp = getSharedPreferences("AppRatingPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("hasActionedRating", true);
        // 364 × 24 × 3600 = 31,449,600 fits in an int. The final 1000L makes the product long,
        // 31,449,600,000 ms, so it does not overflow.
        editor.putLong("dateActionedPlusOneYear", System.currentTimeMillis() + 364 * 24 * 3600 * 1000L);
        editor.apply();
    }

    public final void recordRatingCheck() {
        // record when the user put the prompt off
        SharedPreferences sp = getSharedPreferences("AppRatingPreferences", MODE_PRIVATE);
        long checkedTime = System.currentTimeMillis();

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("checkedTime", checkedTime);

        // The null check guards against a missing extra, and the match ignores case.
        if (eventLocation != null && eventLocation.equalsIgnoreCase(RatingLocations.IN_APP_PURCHASE)) {
            editor.putBoolean("hasDismissedIAPRating", true);
            editor.putBoolean("stepTwoHasBeenSeen", false);
        }

        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Don't ask and Later call finish without setting responded, so this also runs after them.
        // For Later, that writes checkedTime a second time.
        if (!responded) {
            AppUtils.logDebug("RATE", "Destroying from back button pressed");
            recordRatingCheck();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // grab event (location where dialog was triggered from)
        Bundle extrasBundle = getIntent().getExtras();
        // Without extras, eventLocation stays null and recordRatingCheck skips the in-app purchase
        // flags.
        if (extrasBundle != null) {
            eventLocation = extrasBundle.getString("eventLocation");
        }

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        setContentView(R.layout.rate_app_activity_layout);
        TextView textView = findViewById(R.id.rate_app_textview);
        textView.setText(getString(R.string.rate_info_text));
        ImageView imageView = findViewById(R.id.rate_app_imageview);
        imageView.setImageDrawable(getDrawable(R.drawable.about_logo));
        // Starting unresponded keeps the first onResume after creation from closing the screen.
        responded = false;
    }

    public void yesButtonClicked(View view) {
        // Set before leaving the app, so returning from the rating page finishes this screen in
        // onResume.
        responded = true;
        Analytics.logEvent("RatingPromptResponse: YES");
        AppUtils.openRateApp(this);
        markRatingActioned();
    }

    public void noButtonClicked(View view) {
        responded = true;
        Analytics.logEvent("Send review email to melvovio button clicked");
        // The body holds the details text, a separator, the app name with version name and code in
        // brackets, then manufacturer, model with device, brand and the OS label. The OS release
        // and a closing separator are passed to TextHelper.concat as separate pieces.
        final String emailBody = TextHelper.concat(new StringBuilder(getString(R.string.support_email_body_details)
                + "\n----------\n\t"
                + getString(io.presage.R.string.app_name) + " " + getString(R.string.support_email_body_version) + " "
                + versionName + " (" + versionCode + ")" + "\n\t"
                + getString(R.string.support_email_body_manufacturer) + " " + Build.MANUFACTURER + "\n\t"
                + getString(R.string.support_email_body_model) + " " + Build.MODEL + " (" + Build.DEVICE + ")" + "\n\t"
                + getString(R.string.support_email_body_brand) + " " + Build.BRAND + "\n\t"
                + getString(R.string.support_email_body_os) + " "), Build.VERSION.RELEASE,
                "\n----------\n\n\n");

        final String emailSubject = getString(io.presage.R.string.app_name) + " " + getString(R.string.rating_email_subject_start)
                + " " + getString(R.string.support_email_subject_end);
        // The address lookup and the email send run inside the Runnable handed to RemoteConfig's
        // execute.
        RemoteConfig.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String supportEmail = RemoteConfig.getInstance().getString("support_email");
                // A null or empty remote value falls back to the default address in the string
                // resources.
                if (supportEmail != null && supportEmail.length() != 0) {
                } else {
                    supportEmail = getString(R.string.support_email_default);
                }
                if (Utils.sendEmail(RateAppActivity.this, supportEmail, emailSubject, emailBody)) {
                    markRatingActioned();
                    Analytics.logEvent("RatingPromptResponse: FEEDBACK");
                } else {
                    // When the send fails, responded is cleared, so onResume keeps the prompt open
                    // and onDestroy later records a check.
                    responded = false;
                }
            }
        });

    }

    /**
     * Don't ask writes the actioned flag and an expiry one year minus a day ahead, then closes the
     * screen.
     */
    public void dontAskButtonClicked(View view) {
        markRatingActioned();
        Analytics.logEvent("RatingPromptResponse: NEVER");
        finish();
    }

    public void laterButtonClicked(View view) {
        recordRatingCheck();
        Analytics.logEvent("RatingPromptResponse: LATER");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This closes the screen when the user returns after a Yes, or after a No whose email send
        // succeeded.
        if (responded) {
            finish();
        }
        // Logged on every resume, including the first one and a resume that finishes the screen.
        Analytics.logEvent("RateAppActivity");
    }
}
