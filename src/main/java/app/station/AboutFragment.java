/*
 * Builds the About screen and sends each row's click to one onClick handler. onCreateView inflates
 * the layout and attaches listeners: the toolbar's navigation button gets DebugMenuClickListener5
 * in mode 0, the debug row gets it in mode 1, and a long press on the image pane gets
 * DebugLongClickListener with the debug and website rows. The five content rows use this fragment
 * as their listener. onClick logs an analytics event and then opens an external browser, the
 * in-app web view or the version info. Back and map navigation both switch the home activity to
 * the "o2" fragment.
 */
package app.station;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.teldera.tube.Market.R;

import java.time.Year;

import app.analytics.Analytics;
import uk.co.teldera.isubway.ui.GenericWebViewActivity;
import uk.co.teldera.isubway.ui.view.SettingsRow;
import uk.co.teldera.isubway.utils.AppUtils;

public class AboutFragment extends BaseNavFragment implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;
    public int layoutMode = 1;

    /**
     * Filled from the package manager in onCreateView. If there is no activity, versionName stays
     * null and the version subtitle is left unset.
     */
    public int versionCode;
    public String versionName;

    @Override
    public final void navigateToMap() {
        getHomeActivity().switchFragment("o2", null, null);
    }

    /**
     * The second argument is used as both the "analytics" and the "title" extra. JavaScript is
     * enabled and zoom and its controls are turned off for every page opened this way.
     */
    public final void openWebPage(String pageUrl, String analyticsEvent) {
        Intent generalGenericWebViewIntent = new Intent(getActivity(), GenericWebViewActivity.class);
        generalGenericWebViewIntent.putExtra("analytics", analyticsEvent);
        generalGenericWebViewIntent.putExtra("title", analyticsEvent);
        generalGenericWebViewIntent.putExtra("js_enabled", true);
        generalGenericWebViewIntent.putExtra("zoom_enabled", false);
        generalGenericWebViewIntent.putExtra("zoom_controls", false);
        generalGenericWebViewIntent.putExtra("url", pageUrl);
        startActivity(generalGenericWebViewIntent);
    }

    @Override
    public final void onClick(View view) {

        if (view.getId() == R.id.about_row_mx_web) {
            Analytics.logEvent("About Acme Site");
            String websiteUrl = getString(R.string.about_item_info_website_melvovio_about);
            try {
                Intent intent;
                if (websiteUrl.startsWith("http://")) {
                    websiteUrl = websiteUrl.replace("http://", "https://");
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                } else if (!websiteUrl.startsWith("https://")) {
                    websiteUrl = "https://" + websiteUrl;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                }
                // Throws ActivityNotFoundException when no app can handle the URL; the catch
                // prints the trace and the click has no further effect.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.about_row_version) {
            Analytics.logEvent("About App Version");
            AppUtils.showVersionInfo(getActivity());
        } else if (view.getId() == R.id.about_row_acknowledgements) {
            Analytics.logEvent("About Acknowledgements");
            openWebPage(getString(R.string.acknowledgements_link), getString(R.string.acknowledgements));
        } else if (view.getId() == R.id.about_row_company_privacy) {
            Analytics.logEvent("About Privacy");
            // Privacy and terms pass an empty string, so the web view gets an empty title and an
            // empty analytics label.
            openWebPage(getString(R.string.privacy_link), "");
        } else if (view.getId() == R.id.about_row_terms) {
            Analytics.logEvent("About Terms");
            openWebPage(getString(R.string.terms_link), "");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.about_fragment_layout, container, false);
        MaterialToolbar toolbar = v.findViewById(R.id.about_toolbar);
        toolbar.setNavigationOnClickListener(new DebugMenuClickListener5(this, 0));
        SettingsRow aboutRowWebsite = v.findViewById(R.id.about_row_mx_web);
        SettingsRow aboutRowVersion = v.findViewById(R.id.about_row_version);
        SettingsRow aboutRowTerms = v.findViewById(R.id.about_row_terms);
        SettingsRow aboutRowCompanyPrivacy = v.findViewById(R.id.about_row_company_privacy);
        SettingsRow aboutRowAcknowledgements = v.findViewById(R.id.about_row_acknowledgements);
        SettingsRow aboutRowDebugMenu = v.findViewById(R.id.about_row_debug_menu);

        aboutRowDebugMenu.setOnClickListener(new DebugMenuClickListener5(this, 1));

        ViewGroup aboutImageLayout = v.findViewById(R.id.about_image_pane);
        // Receives the debug menu row and the website row, so the long-press handler can act on
        // both.
        aboutImageLayout.setOnLongClickListener(new DebugLongClickListener(this, aboutRowDebugMenu, aboutRowWebsite));

        aboutRowWebsite.setOnClickListener(this);
        aboutRowVersion.setOnClickListener(this);
        aboutRowTerms.setOnClickListener(this);
        aboutRowCompanyPrivacy.setOnClickListener(this);
        aboutRowAcknowledgements.setOnClickListener(this);

        TextView copyrightText = v.findViewById(R.id.copyright);
        int year = Year.now().getValue();

        copyrightText.setText(getString(R.string.about_copyright, year));

        // getPackageInfo throws NameNotFoundException on failure; the catch leaves the version row
        // without a subtitle and still returns the view.
        try {
            if (getActivity() != null) {
                versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            }
            if (versionName != null) {
                // For example, versionName "3.2" with versionCode 45 shows as "3.2 (45)".
                aboutRowVersion.setSubTitleTextView(versionName + " (" + versionCode + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen logs both the event and a screen
        // view.
        Analytics.logEvent("About Screen");
        Analytics.logFragmentScreenView(this, "Menu - About");
    }

    @Override
    public final boolean handleBack() {
        navigateToMap();
        return true;
    }

}
