/*
 * Builds and sends a support e-mail for a SettingsFragment, in two passes chosen by action. Action
 * 0 only hands a new instance, with action 1 and the same ad ID, to RemoteConfig.execute. Any
 * other action composes the body and calls AppUtils.sendEmail. The body covers the app version,
 * device, OS, proxy ID, ad ID, root flag, token, consent dates, time and locale. The address comes
 * from remote config with a resource fallback, and the subject depends on whether the user has
 * purchases.
 */
package app.station;

import android.content.Context;
import android.os.Build;

import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import config.RemoteConfig;
import ads.consent.GdprConsent;
import app.image3.EventCounter;
import uk.co.teldera.isubway.utils.AppUtils;
import work.LineClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SupportEmailRunnable implements Runnable {
    public final int action;
    public final SettingsFragment settingsFragment;
    /**
     * Printed as is in the ad ID line, so a null value appears as the word null.
     */
    public final String adId;

    public SupportEmailRunnable(SettingsFragment settingsFragment, String str, int action) {
        this.action = action;
        this.settingsFragment = settingsFragment;
        this.adId = str;
    }

    @Override
    public final void run() {
        final int action = this.action;
        final String str = this.adId;
        final SettingsFragment settingsFragment = this.settingsFragment;
        switch (action) {
            case 0:
                // Compose the e-mail in a second pass (action 1)
                RemoteConfig.getInstance().execute(new SupportEmailRunnable(settingsFragment, str, 1));
                return;
            default:
                // Read once for the consent line. The subject below queries hasPurchases again on
                // its own.
                boolean b = BillingHandler.getInstance().hasPurchases();
                // Day, month, two-digit year, 24-hour time and a numeric zone offset. The UK
                // locale fixes the digits and separators.
                String time = new SimpleDateFormat("dd/MM/yy HH:mm:ss ZZZ", Locale.UK).format(new Date());
                try {
                    EventCounter.getConsentManager();
                    Context activity = settingsFragment.getActivity();
                    // The CMP consent date from the GDPR preferences, or None when the key is not
                    // stored.
                    String consentDate1 = activity.getSharedPreferences("GDPR", 0).getString("google_consent_date", "None");
                    StringBuilder stringBuilder = new StringBuilder()
                            .append(settingsFragment.getString(R.string.support_email_user_hint)).append("\n\n\n\n")
                            .append(settingsFragment.getString(R.string.support_email_body_details)).append("\n- ")
                            .append(settingsFragment.getString(R.string.app_name)).append(" v").append(settingsFragment.versionName).append(" (")
                            .append(settingsFragment.versionCode).append(")\n- ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                            .append(" (").append(Build.DEVICE).append("): ")
                            .append(settingsFragment.getString(R.string.support_email_body_os)).append(" ")
                            .append(Build.VERSION.RELEASE).append("\n- ")
                            .append(settingsFragment.getString(R.string.support_email_body_proxy)).append(" ").append(settingsFragment.proxyCid)
                            .append("\n- ").append(settingsFragment.getString(R.string.support_email_body_ad_id)).append(" ")
                            .append(str).append("\n- ").append(settingsFragment.getString(R.string.support_email_body_root))
                            .append(" ").append(LineClickListener.isDeviceRooted()).append("\n- ")
                            .append(settingsFragment.getString(R.string.support_email_body_firebase_token)).append(" ").append(settingsFragment.pendingAnalytics)
                            .append("\n- ").append(settingsFragment.getString(R.string.support_email_body_consent)).append("\n- ");
                    String consentDate;
                    // Purchasers get the stored consentdate with " (IAP)" appended. Others get the
                    // plain value, and either case falls back to None when the key is absent.
                    if (b) {
                        GdprConsent.getInstance();
                        Context activity1 = settingsFragment.getActivity();
                        consentDate = activity1.getSharedPreferences("GDPR", 0).getString("consentdate", "None") + " (IAP)";
                    } else {
                        GdprConsent.getInstance();
                        Context context2 = settingsFragment.getContext();
                        consentDate = context2.getSharedPreferences("GDPR", 0).getString("consentdate", "None");
                    }
                    String str3 = stringBuilder.append(consentDate).append("\n- ")
                            .append(settingsFragment.getString(R.string.support_email_body_cmp_consent)).append("\n- ")
                            .append(consentDate1).append("\n- ").append(time).append(" ")
                            .append(Locale.getDefault().getCountry()).append("_")
                            .append(Locale.getDefault().getLanguage()).append("\n----------\n\n\n").toString();
                    String remoteStr = RemoteConfig.getInstance().getString("support_email");
                    // A null or empty remote value falls back to the bundled default address.
                    String email = remoteStr == null || remoteStr.length() == 0 ? settingsFragment.getString(R.string.support_email_default) : remoteStr;
                    // Purchasers get the VIP header and others the standard one; both are
                    // formatted with the app name.
                    String subject = BillingHandler.getInstance().hasPurchases()
                            ? settingsFragment.getString(R.string.support_email_header_vip, settingsFragment.getString(R.string.app_name))
                            : settingsFragment.getString(R.string.support_email_header, settingsFragment.getString(R.string.app_name));
                    AppUtils.sendEmail(settingsFragment.getActivity(), email, subject, str3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
