/*
 * Shows a web page under a toolbar whose close button pops it off the back stack. The url and
 * title come from the arguments that OnboardingPrivacyFragment.showTermsFragment sets. The
 * toolbar's top padding comes from the activity-scoped BoardCallback top inset. The page loads,
 * with JavaScript enabled, only if the activity is resumed at view creation, and the window is
 * given the no-limits layout flag both on opening and after popping.
 */
package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.melvovio.subscription.library.SubscriptionWebViewClient;
import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.viewmodel.BoardCallback;

public class OnboardingTermsFragment extends Fragment {

    public MaterialToolbar toolbar;
    public static final int DEFAULT_POSITION = 0;
    public BoardCallback viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View aboutView = inflater.inflate(R.layout.fragment_onboarding_terms, container, false);

        // viewModel is assigned only when an activity exists, yet topInset is read unconditionally
        // below, so the fragment must be attached here.
        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(BoardCallback.class);
        }

        toolbar = aboutView.findViewById(R.id.onboarding_url_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_down_ondark);
        if (getContext() != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.onboarding_button));
        }
        toolbar.setNavigationContentDescription(R.string.close);
        toolbar.setNavigationOnClickListener(v -> {
            popBackStackSafely();
        });
        int topPadding = viewModel.topInset.getValue();
        AppUtils.logInfo("i", "terms padding top = " + topPadding);
        toolbar.setPadding(0, topPadding, 0, 0);

        // Read url and title from the arguments:
        String webAddress = getArguments().getString("url");
        AppUtils.logInfo("i", "webview url = " + webAddress);
        String title = getArguments().getString("title");
        toolbar.setTitle(title);
        AppUtils.logInfo("i", "webview title = " + title);

        WebView termsWebview = aboutView.findViewById(R.id.about_url_webview);

        // When the activity is not resumed, the WebView is left without a page.
        if (getActivity() != null && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            termsWebview.getSettings().setJavaScriptEnabled(true);
            termsWebview.setWebViewClient(new SubscriptionWebViewClient(this, 1));
            termsWebview.loadUrl(webAddress);
        }
        if (getActivity() != null) {
            // Layout without screen limits:
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        return aboutView;
    }

    /**
     * Pops only while the activity is resumed and has a window, and otherwise logs a warning; any
     * exception from the pop is printed and not rethrown.
     */
    public void popBackStackSafely() {
        try {
            if (getActivity() != null && getActivity().getWindow() != null && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                getActivity().getSupportFragmentManager().popBackStack();
                // The no-limits flag is applied again after popping, so the screen beneath keeps
                // that layout.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                AppUtils.logWarning("i", "Activity not available");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
