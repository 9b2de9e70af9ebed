package ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.melvovio.advertising.ConsentDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ads.AdsAnalytics;
import app.image3.EventCounter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentAndBannerTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final ConsentManager consentManager = EventCounter.getConsentManager();
    private int ready;

    /** Shows the form while consent is required, as HomeActivity's consent callback does. */
    private final ConsentCallback callback = new ConsentCallback() {
        @Override
        public void onConsentError(Exception exception) {
        }

        @Override
        public void onConsentReady(ConsentInformation consentInformation) {
            ready++;
        }

        @Override
        public void onConsentStatusChanged(ConsentInformation consentInformation) {
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                consentManager.showConsentForm(activity, callback);
            }
        }
    };

    private void answerForm(int button) {
        consentManager.requestConsent(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentGivenIsSavedAndAllowsAllAds() {
        answerForm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ready);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, activity.getSharedPreferences("GDPR", 0).getInt("google_consent", 0));
        assertEquals(ConsentDetector.AdConfiguration.ALL, ConsentHelper.getAdConfiguration(activity));
    }

    @Test
    public void refusedConsentStillEndsTheFlowWithoutPersonalisedAds() {
        answerForm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ready);
        assertNotEquals(ConsentDetector.AdConfiguration.ALL, ConsentHelper.getAdConfiguration(activity));
    }

    @Test
    public void bannerLoadsIntoItsHolderOnceConsentIsGranted() {
        RelativeLayout holder = new RelativeLayout(activity);
        activity.setContentView(holder);
        AdsAnalytics.bannerAdUnitId = "banner-unit";
        GdprConsent.saveConsentGrant(activity, false);
        AdBannerManager banner = new AdBannerManager(activity, holder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.getChildAt(0) instanceof AdView);
        assertTrue(AdLogger.debugLog.stream().anyMatch(line -> line.toString().endsWith("y: onAdLoaded")));
    }
}
