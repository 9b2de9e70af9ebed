package app.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.melvovio.subscription.library.FragmentWebViewClient;
import com.teldera.tube.Market.R;

/**
 * Shows a notification's link in a WebView. Create it through newInstance so the title and link
 * arrive as arguments.
 */
public class NotificationUrlFragment extends BaseNavFragment {

    public static final int DEFAULT_INT = 0;

    public WebView webView;
    public ProgressBar progressBar;
    public String link;
    public SwipeRefreshLayout refreshLayout;

    public NotificationUrlFragment() {
        this.link = "";
    }

    public static NotificationUrlFragment newInstance(final String title, final String link) {
        final Bundle args = new Bundle();
        args.putString("notificationTitle", title);
        args.putString("notificationLink", link);
        final NotificationUrlFragment fragment = new NotificationUrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle bundle) {
        final View view = inflater.inflate(R.layout.fragment_notification_url, group, false);

        progressBar = view.findViewById(R.id.notification_url_progress);
        // The progress bar starts visible on every view creation.
        progressBar.setVisibility(View.VISIBLE);
        webView = view.findViewById(R.id.webview_notification_url);
        refreshLayout = view.findViewById(R.id.notification_url_swiperefresh);

        final Bundle args = getArguments();
        // With missing or empty arguments the link stays empty, nothing loads and the toolbar is
        // left untouched. The refresh listener is still set.
        if (args != null && args.size() > 0) {
            final String title = args.getString("notificationTitle", "");
            this.link = args.getString("notificationLink", "");

            final MaterialToolbar toolbar = view.findViewById(R.id.notification_url_toolbar);
            toolbar.setTitle(title);
            toolbar.setNavigationOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 19));

            webView.loadUrl(this.link);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new FragmentWebViewClient(this, 2));

        }

        refreshLayout.setOnRefreshListener(new com.google.firebase.inappmessaging.a_2(this, 8));

        // Clears the navigation selection on every view creation, with or without arguments.
        getHomeActivity().setSelectedItem(-1);

        return view;
    }

}
