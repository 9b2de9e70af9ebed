package app.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.teldera.tube.Market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import uk.co.teldera.isubway.ui.GenericWebViewActivity;
import uk.co.teldera.isubway.ui.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

    private SettingsFragment openSettings() {
        activity.findViewById(R.id.drawer_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("o2");
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsOwnTarget() {
        openSettings();
        click(R.id.centre_map_on);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MapCentre"));
        openSettings();
        click(R.id.line_status_alerts);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NotificationSettings"));
        openSettings();
        Intent rate = click(R.id.rate_app_row);
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        Intent share = click(R.id.share_app_row);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        activity.findViewById(R.id.support_row).performClick();
        Intent mail = null;
        // The ad id is looked up on a background thread, which posts the e-mail back.
        for (int i = 0; i < 100 && mail == null; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idle();
            mail = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("mailto:" + activity.getString(R.string.support_email_default), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" v1.0 (1)"));
        activity.getSharedPreferences("helpful_tooltips", 0).edit().putBoolean("BETA_FEEDBACK", true).commit();
        click(R.id.settings_row_reset_tooltips);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("helpful_tooltips", 0).getAll().isEmpty());
        click(R.id.about_row);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AboutFragment"));
        Intent terms = click(R.id.about_row_terms);
        assertEquals(GenericWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(activity.getString(R.string.terms_link), terms.getStringExtra("url"));
    }

    @Test
    public void analyticsSwitchStoresTheChoice() {
        openSettings();
        activity.findViewById(R.id.share_analytics_switch).performClick();
        assertFalse(activity.getSharedPreferences("Analytics", 0).getBoolean("UserOptedIn", true));
    }
}
