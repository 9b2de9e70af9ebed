/*
 * Builds the settings screen. It looks up each required child view of the inflated layout and
 * wraps them in a binding object. If any view is missing, it throws a NullPointerException naming
 * the first missing ID. Each row gets a SettingsOptionClickListener with its own code, and the
 * analytics switch shows the stored opt-in flag. refreshConsentRows decides whether the
 * consent-management row appears. The consent manager is fetched once at construction, while the
 * binding exists only between onCreateView and onDestroyView.
 */
package app.station;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.teldera.tube.Market.R;

import kotlin.Pair;

import bindings.DepartureRowBinding;
import config.RemoteConfig;
import ads.consent.ConsentManager;
import app.image3.EventCounter;
import app.tracking.AnalyticsManager;
import uk.co.teldera.isubway.ui.view.SettingsRow;

/**
 * Settings screen. SupportEmailRunnable reads proxyCid, versionName, versionCode and
 * pendingAnalytics when composing the support e-mail.
 */
public class SettingsFragment extends BaseNavFragment {
    public static final int DEFAULT_INT = 0;
    /**
     * Set in onCreateView and cleared in onDestroyView. Any method that dereferences it, such as
     * refreshConsentRows, must run only while the view exists.
     */
    public DepartureRowBinding binding;
    /**
     * Fetched once when the fragment is constructed. refreshConsentRows reads its consentForm and
     * consentInformation each time it runs, so later changes inside the manager are seen.
     */
    public final ConsentManager consentSettings;
    public String proxyCid;
    public String versionName;
    public int versionCode;
    /**
     * Starts empty rather than null. If it is never assigned, appending it to text shows nothing
     * instead of the word null, unlike proxyCid and versionName, which start null.
     */
    public String pendingAnalytics = "";

    public SettingsFragment() {
        final ConsentManager consentManager = EventCounter.getConsentManager();
        this.consentSettings = consentManager;
    }

    /**
     * Fills the support row subtitle from remote config and sets the tooltips hint. It then shows
     * the consent row only when a consent form exists, the app is neither ad-free nor in debug,
     * and the consent status is not 1. Whenever the row is hidden, the about row divider is set to
     * 8, the value of View.GONE.
     */
    public final void refreshConsentRows() {
        ((SettingsRow) this.binding.supportRow).setSubTitleTextView(RemoteConfig.getInstance().getString("support_email"));
        // The hint string takes the app name as its format argument.
        TextView textView = this.binding.tooltipsText;
        String string = getString(R.string.settings_tooltips_hint, getString(R.string.app_name));
        textView.setText(string);
        if (this.consentSettings.consentForm != null && !uk.co.teldera.isubway.utils.AppUtils.isAdFree() && !uk.co.teldera.isubway.utils.AppUtils.debug) {
            if (this.consentSettings.consentInformation != null) {
                // A null consentInformation skips this check and falls through to showing the row.
                if (this.consentSettings.consentInformation.getConsentStatus() == 1) {
                    ((SettingsRow) this.binding.consentManageRow).setVisibility(View.GONE);
                    ((SettingsRow) this.binding.aboutRow).setDividerVisibility(8);
                    return;
                }
            }
            ((SettingsRow) this.binding.aboutRow).setDividerVisibility(0);
            ((SettingsRow) this.binding.consentManageRow).setVisibility(View.VISIBLE);
            return;
        }
        ((SettingsRow) this.binding.consentManageRow).setVisibility(View.GONE);
        ((SettingsRow) this.binding.aboutRow).setDividerVisibility(8);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters, and the
        // returned view is the layout root.
        final View direct_to = inflater.inflate(R.layout.fragment_settings, container, false);
        // direct always holds the ID currently being looked up. When a lookup fails, the exception
        // at the end names that ID.
        int direct = R.id.about_consent_manage;
        // Each lookup must succeed before the next runs. A null anywhere skips the rest and jumps
        // to the throw at the bottom of the method.
        final SettingsRow about_consent_manage = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.about_consent_manage, direct_to);
        if (about_consent_manage != null) {
            direct = R.id.about_row;
            final SettingsRow about_row = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.about_row, direct_to);
            if (about_row != null) {
                direct = R.id.analytics_and_data_description;
                final TextView analytics_and_data_description = (TextView) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.analytics_and_data_description, direct_to);
                if (analytics_and_data_description != null) {
                    direct = R.id.centre_map_on;
                    final SettingsRow centre_map_on = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.centre_map_on, direct_to);
                    if (centre_map_on != null) {
                        direct = R.id.line_status_alerts;
                        final SettingsRow line_status_alerts = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.line_status_alerts, direct_to);
                        if (line_status_alerts != null) {
                            direct = R.id.open_map_as;
                            final SettingsRow open_map_as = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.open_map_as, direct_to);
                            if (open_map_as != null) {
                                direct = R.id.rate_app_row;
                                final SettingsRow rate_app_row = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.rate_app_row, direct_to);
                                if (rate_app_row != null) {
                                    direct = R.id.route_planner_preferences;
                                    final SettingsRow route_planner_preferences = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.route_planner_preferences, direct_to);
                                    if (route_planner_preferences != null) {
                                        direct = R.id.settings_row_reset_tooltips;
                                        final LinearLayout settings_row_reset_tooltips = (LinearLayout) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.settings_row_reset_tooltips, direct_to);
                                        if (settings_row_reset_tooltips != null) {
                                            direct = R.id.settings_toolbar;
                                            final RelativeLayout settings_toolbar = (RelativeLayout) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.settings_toolbar, direct_to);
                                            if (settings_toolbar != null) {
                                                direct = R.id.share_analytics_switch;
                                                final MaterialSwitch share_analytics_switch = (MaterialSwitch) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.share_analytics_switch, direct_to);
                                                if (share_analytics_switch != null) {
                                                    direct = R.id.share_app_row;
                                                    final SettingsRow share_app_row = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.share_app_row, direct_to);
                                                    if (share_app_row != null) {
                                                        direct = R.id.support_row;
                                                        final SettingsRow support_row = (SettingsRow) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.support_row, direct_to);
                                                        if (support_row != null) {
                                                            direct = R.id.toolbar_settings_drawer_button;
                                                            final LinearLayout toolbar_settings_drawer_button = (LinearLayout) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.toolbar_settings_drawer_button, direct_to);
                                                            if (toolbar_settings_drawer_button != null) {
                                                                direct = R.id.tooltips_explanation_text;
                                                                final TextView tooltips_explanation_text = (TextView) uk.co.teldera.isubway.utils.AppUtils.findChildViewById(R.id.tooltips_explanation_text, direct_to);
                                                                if (tooltips_explanation_text != null) {
                                                                    // The layout root must be a ScrollView, or this cast
                                                                    // throws.
                                                                    final ScrollView root = (ScrollView) direct_to;
                                                                    // The binding is stored in the field before any
                                                                    // listener is attached, so the listeners and the
                                                                    // refreshConsentRows call at the end can reach the
                                                                    // views through it.
                                                                    this.binding = new DepartureRowBinding((ScrollView) direct_to, about_consent_manage, about_row, analytics_and_data_description, centre_map_on, line_status_alerts, open_map_as, rate_app_row, route_planner_preferences, settings_row_reset_tooltips, settings_toolbar, share_analytics_switch, share_app_row, support_row, toolbar_settings_drawer_button, tooltips_explanation_text);
                                                                    // The listener codes 0 to 9 are each used exactly
                                                                    // once: 0 for the drawer button, 2 to 9 for the
                                                                    // rows, and 1 for the read-more link set up further
                                                                    // down.
                                                                    toolbar_settings_drawer_button.setOnClickListener(new SettingsOptionClickListener(this, 0));
                                                                    ((SettingsRow) this.binding.lineStatusAlertsRow).setOnClickListener(new SettingsOptionClickListener(this, 2));
                                                                    ((SettingsRow) this.binding.centreMapOnRow).setOnClickListener(new SettingsOptionClickListener(this, 3));
                                                                    ((SettingsRow) this.binding.consentManageRow).setOnClickListener(new SettingsOptionClickListener(this, 4));
                                                                    ((SettingsRow) this.binding.supportRow).setOnClickListener(new SettingsOptionClickListener(this, 5));
                                                                    ((SettingsRow) this.binding.aboutRow).setOnClickListener(new SettingsOptionClickListener(this, 6));
                                                                    // resetTooltipsRow is a plain LinearLayout, so it
                                                                    // needs no SettingsRow cast like the rows around it.
                                                                    this.binding.resetTooltipsRow.setOnClickListener(new SettingsOptionClickListener(this, 7));
                                                                    ((SettingsRow) this.binding.rateAppRow).setOnClickListener(new SettingsOptionClickListener(this, 8));
                                                                    ((SettingsRow) this.binding.shareAppRow).setOnClickListener(new SettingsOptionClickListener(this, 9));
                                                                    final MaterialSwitch materialSwitch = (MaterialSwitch) this.binding.analyticsSwitch;
                                                                    final AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
                                                                    final Context context = getContext();
                                                                    // Without a context, the singleton keeps whatever
                                                                    // opt-in value it already held.
                                                                    if (context != null) {
                                                                        // The flag is reloaded from the Analytics
                                                                        // preferences before the switch is set. A missing
                                                                        // UserOptedIn key counts as opted in.
                                                                        analyticsManager.optedIn = context.getSharedPreferences("Analytics", 0).getBoolean("UserOptedIn", true);
                                                                    }
                                                                    // setChecked runs before the change listener is
                                                                    // attached, so showing the stored value does not
                                                                    // fire the listener.
                                                                    materialSwitch.setChecked(analyticsManager.optedIn);
                                                                    ((MaterialSwitch) this.binding.analyticsSwitch).setOnCheckedChangeListener(new com.google.android.material.chip.a_2(this, 2));
                                                                    // The read-more phrase is inserted into the
                                                                    // description, and the same string is passed to
                                                                    // linkifyText below. This is how the clickable span
                                                                    // finds matching text.
                                                                    final String explanation_text = getString(R.string.about_analytics_and_data_details, getString(R.string.read_more));
                                                                    this.binding.analyticsDescription.setText(explanation_text);
                                                                    final TextView tooltips_explanation_text1 = this.binding.analyticsDescription;
                                                                    final Pair[] clickableTexts = new Pair[1];
                                                                    final String read_more_str = getString(R.string.read_more);
                                                                    final SettingsOptionClickListener read_more_listener = new SettingsOptionClickListener(this, 1);
                                                                    clickableTexts[0] = new Pair(read_more_str, read_more_listener);
                                                                    // Only the single pair built above is linked, and it
                                                                    // ties the read-more text to the listener with code
                                                                    // 1.
                                                                    uk.co.teldera.isubway.utils.AppUtils.linkifyText(tooltips_explanation_text1, clickableTexts[0]);
                                                                    // Runs last, once the binding and its listeners are
                                                                    // complete, because it reads rows through the
                                                                    // binding.
                                                                    this.refreshConsentRows();
                                                                    return root;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the ID held in direct
        // into a readable resource name for the message.
        Resources resources = direct_to.getResources();
        final String concat = "Missing required view with ID: ".concat(resources.getResourceName(direct));
        throw new NullPointerException(concat);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the field is nulled until the next onCreateView
        // builds a fresh binding.
        this.binding = null;
    }
}
