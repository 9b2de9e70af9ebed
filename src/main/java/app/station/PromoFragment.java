/*
 * Shows a promo page in a WebView. Its toolbar title and address come from a JSON string in the
 * fragment arguments. A spinner is shown when the view is built, and pull-to-refresh is wired to a
 * listener that is given the parsed address. Back navigation walks the WebView history first, and
 * leaves for the map only when there is no earlier page or no network.
 */
package app.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.melvovio.subscription.library.LoadingWebViewClient;
import com.teldera.tube.Market.R;

import app.analytics.Analytics;
import org.json.JSONException;
import org.json.JSONObject;
import uk.co.teldera.isubway.utils.AppUtils;

public class PromoFragment extends BaseNavFragment {
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;

    /**
     * Online, each call steps back one page until canGoBack is false, then falls through to the
     * map. Offline, any history is ignored and the map is shown at once.
     */
    @Override
    public void navigateToMap() {
        AppUtils.logDebug("PromoSideMenuFragment", "onBackPressed");
        if (AppUtils.isNetworkAvailable(getContext())) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.navigateToMap();
            }
        } else {
            super.navigateToMap();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_promo_side_menu, container, false);
        String title = "";
        String url = "";
        // Without arguments, title and url stay empty, so the toolbar has no title and an empty
        // address is loaded.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the menu_selection key is absent.
            getHomeActivity().setSelectedItem(getArguments().getInt("menu_selection"));
            final String str = getArguments().getString("json");
            try {
                // Malformed JSON lands in the catch, leaving both title and url empty. optString
                // returns an empty string for a missing key, so a JSON object without linkURL also
                // loads an empty address.
                final JSONObject jSONObject = new JSONObject(str);
                title = jSONObject.optString("title");
                url = jSONObject.optString("linkURL");
            } catch (final JSONException t) {
                t.printStackTrace();
            }
        }
        ProgressBar promoProgress = (ProgressBar) view.findViewById(R.id.promo_progress);
        this.progressBar = promoProgress;
        // The spinner is made visible before the page load starts below.
        promoProgress.setVisibility(View.VISIBLE);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.promo_swiperefresh);
        Toolbar toolbar = (MaterialToolbar) view.findViewById(R.id.promo_sidemenu_toolbar);
        toolbar.setNavigationOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 20));
        toolbar.setTitle(title);
        WebView webView2 = (WebView) view.findViewById(R.id.webview_promo);
        this.webView = webView2;
        webView2.loadUrl(url);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new LoadingWebViewClient(this, 4));
        // The refresh listener is given the url parsed above, not the WebView's current address.
        this.swipeRefresh.setOnRefreshListener(new androidx.fragment.app.d_2(12, this, url));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view on every resume, not only on the first creation.
        Analytics.logFragmentScreenView(this, "Menu - Promo");
    }
}
