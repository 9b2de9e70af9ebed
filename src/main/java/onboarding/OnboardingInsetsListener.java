/*
 * Captures the top and bottom system bar insets for the onboarding activity and publishes them to
 * its view model. The values are first stored in the activity's pageIndex and previousPageIndex
 * fields, then pushed to topInset and bottomInset.
 */
package onboarding;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import uk.co.teldera.isubway.onboarding.OnboardingActivity;
import uk.co.teldera.isubway.utils.AppUtils;

public final class OnboardingInsetsListener implements View.OnApplyWindowInsetsListener {
    public final OnboardingActivity activity;

    public OnboardingInsetsListener(OnboardingActivity onboardingActivity) {
        this.activity = onboardingActivity;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int flags = OnboardingActivity.FLAGS_NONE;
        OnboardingActivity onboardingActivity = this.activity;
        int sdkInt = Build.VERSION.SDK_INT;
        // Above API 29 the typed Insets API is used; older releases fall back to the system window
        // inset getters.
        if (sdkInt > 29) {
            onboardingActivity.pageIndex = windowInsets.getInsets(WindowInsets.Type.systemBars()).top;
            onboardingActivity.previousPageIndex = windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom;
        } else {
            onboardingActivity.pageIndex = windowInsets.getSystemWindowInsetTop();
            onboardingActivity.previousPageIndex = windowInsets.getSystemWindowInsetBottom();
        }
        StringBuilder message = new StringBuilder("setOnApplyWindowInsetsListener [");
        message.append(onboardingActivity.pageIndex);
        message.append("] [");
        message.append(onboardingActivity.previousPageIndex);
        message.append("]");
        AppUtils.logInfo("OnboardingActivity", message.toString());
        // The values are pushed only when at least one inset is non-zero, so an all-zero pass
        // leaves earlier values in place.
        if (onboardingActivity.pageIndex != 0 || onboardingActivity.previousPageIndex != 0) {
            AppUtils.logInfo("OnboardingActivity", "setOnApplyWindowInsetsListener set");
            onboardingActivity.viewModel.topInset.setValue(onboardingActivity.pageIndex);
            onboardingActivity.viewModel.bottomInset.setValue(onboardingActivity.previousPageIndex);
        }
        // The insets are returned unconsumed, so the view's children can still receive them.
        return windowInsets;
    }
}
