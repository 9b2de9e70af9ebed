/*
 * Runs the action behind one settings row, chosen by a fixed option number: navigation, web pages,
 * consent, support email, about, tooltip reset, rating and sharing. Most branches log an analytics
 * event first and then act through the fragment's HomeActivity or its activity. The support-email
 * branch writes the version and proxy id onto the fragment before it starts token and
 * installation-id fetches and a DeferredActionRunnable.
 */
package app.station;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldera.tube.Market.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.analytics.Analytics;
import callbacks.FragmentCallback;
import app.push.PushNotificationManager;
import uk.co.teldera.isubway.ui.GenericWebViewActivity;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Click listener for the items of {@link SettingsFragment}; {@code option} selects
 * the action that is run on click.
 */
public final class SettingsOptionClickListener implements View.OnClickListener {

    /**
     * Identifies the settings item this listener handles.
     */
    public final int option;

    /**
     * The settings fragment that owns the clicked item.
     */
    public final SettingsFragment fragment;

    /**
     * Each row gets its own instance, and option is final, so it never changes after construction.
     */
    public SettingsOptionClickListener(final SettingsFragment fragment, final int option) {
        this.option = option;
        this.fragment = fragment;
    }

    /**
     * Options 0 to 8 have their own branches; any other value, not just 9, runs the share branch.
     */
    @Override
    public void onClick(final View view) {
        switch (option) {
            case 0:
                fragment.getHomeActivity().onBackPressed();
                break;
            case 1: {
                String title = fragment.getString(R.string.about_privacy);
                // Opens the privacy policy in GenericWebViewActivity with JavaScript on and zoom
                // off. The about_privacy text serves as both the screen title and the analytics
                // label.
                Intent intent = new Intent(fragment.getActivity(), GenericWebViewActivity.class);
                intent.putExtra("analytics", title);
                intent.putExtra("title", title);
                intent.putExtra("js_enabled", true);
                intent.putExtra("zoom_enabled", false);
                intent.putExtra("zoom_controls", false);
                intent.putExtra("url",
                        "https://www.app-vendor.example/privacy-policy-and-permissions/?c=webview&p=android");
                fragment.startActivity(intent);
                break;
            }
            case 2: {
                Analytics.trackEvent("Settings Line Status");
                // Cases 2 and 3 both pass a bundle with from_settings set to true, switching to
                // NotificationSettings or MapCentre respectively.
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_settings", true);
                fragment.getHomeActivity().switchFragment("NotificationSettings", bundle, null);
                break;
            }
            case 3: {
                Analytics.trackEvent("Settings Map Centre");
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_settings", true);
                fragment.getHomeActivity().switchFragment("MapCentre", bundle, null);
                break;
            }
            case 4: {
                FragmentActivity activity = fragment.getActivity();
                // The consent form gets the current activity and a FragmentCallback bound to this
                // fragment.
                FragmentCallback callback = new FragmentCallback(fragment, 25);
                fragment.consentSettings.showConsentForm(activity, callback);
                break;
            }
            case 5: {
                Analytics.trackEvent("Settings Support Email");
                try {
                    // The version is read only while the fragment is attached. If a lookup throws,
                    // the trace is printed, any field not yet assigned keeps its earlier value,
                    // and the email flow carries on.
                    if (fragment.getActivity() != null) {
                        fragment.versionName = fragment.getActivity().getPackageManager()
                                .getPackageInfo(fragment.getActivity().getPackageName(), 0).versionName;
                        fragment.versionCode = fragment.getActivity().getPackageManager()
                                .getPackageInfo(fragment.getActivity().getPackageName(), 0).versionCode;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // proxyCid is set before the fetches and the background task are started.
                fragment.proxyCid = fragment.getString(R.string.proxy_cid);
                PushNotificationManager.getInstance().fetchToken(new com.google.firebase.inappmessaging.a_2(fragment, 13));
                PushNotificationManager.getInstance().fetchInstallationId(new com.google.firebase.inappmessaging.internal.f_2(28));
                if (fragment.getActivity() != null) {
                    // Collects the support details off the main thread and reports back through the handler
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(new DeferredActionRunnable(4, fragment, handler));
                    // shutdown lets the queued task run to completion and then ends the executor's
                    // thread; it does not cancel the task.
                    executor.shutdown();
                }
                break;
            }
            case 6: {
                Analytics.trackEvent("Settings About");
                if (fragment.getActivity() != null) {
                    FragmentManager supportFragmentManager = fragment.getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    Fragment aboutFragment = new AboutFragment();
                    // The settings fragment is removed and AboutFragment added in one transaction,
                    // and the fade transitions are set before commit.
                    transaction.remove(fragment);
                    transaction.add(R.id.home_fragment_holder, aboutFragment, "AboutFragment");
                    aboutFragment.setEnterTransition(new androidx.transition.Fade());
                    aboutFragment.setExitTransition(new androidx.transition.Fade());
                    transaction.commit();
                    fragment.getHomeActivity().setSelectedItem(-1);
                }
                break;
            }
            case 7: {
                // Asks for confirmation. Only the Yes listener is bound to the fragment; No uses a
                // DialogClickListener that has no reference to it.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getContext());
                builder.setTitle(fragment.getString(R.string.settings_reset_tooltips));
                builder.setMessage(fragment.getString(R.string.reset_tooltip_message));
                builder.setPositiveButton(R.string.yes, new com.vungle.ads.internal.presenter.i_2(fragment, 3));
                builder.setNegativeButton(R.string.no, new DialogClickListener(1));
                builder.show();
                break;
            }
            case 8:
                Analytics.trackEvent("Settings Rate");
                AppUtils.openRateApp(fragment.getActivity());
                break;
            default:
                // If the activity is gone, the text extra is left out but the chooser is still
                // started. A missing share target is caught and only printed.
                Analytics.trackEvent("Settings Share");
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    // about_share_message is used as a format string with app_name as its
                    // argument. The store link is market_url_http followed by the package name,
                    // after a blank line.
                    String message = String.format(fragment.getString(R.string.about_share_message),
                            fragment.getString(R.string.app_name));
                    if (fragment.getActivity() != null) {
                        intent.putExtra("android.intent.extra.TEXT",
                                message + "\n\n" + fragment.getString(R.string.market_url_http)
                                + fragment.getActivity().getPackageName());
                    }
                    fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.about_item_share)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
