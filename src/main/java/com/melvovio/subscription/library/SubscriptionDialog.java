/*
 * Base class for full-screen subscription dialogs. newInstance picks the subclass from argument
 * flags, and a subclass's view setup calls loadArguments, setupControllers, setupPager, setupVideo
 * and setupTermsText, in that order in UpsellScreenFragment. Once loaded, the dialog is registered
 * as a BillingHandler listener and turns each billing outcome into calls on its
 * SubscriptionLayoutController and SubscriptionAnimator. The status and navigation bar heights
 * from the arguments live in the activity-scoped SubscriptionViewModel, and resizeLayout replays
 * them through the subclass's onScreenBoundsChanged. On destroy it saves view time and
 * subscription state, then either queries for a free-trial offer (for a remote-triggered
 * experiment dialog) or closes the subscription screen.
 */
package com.melvovio.subscription.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.Analytics;
import app.callbacks.AppDispatchRunnable;
import app.callbacks.VideoErrorListener;
import com.teldera.tube.Market.R;
import config.DefaultSkus;
import pager.PageCallback;
import app.station.OnBoardingClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

public abstract class SubscriptionDialog extends DialogFragment implements BillingCallbacks, FragmentHost {
    public static final int INITIAL_POSITION = 0;
    public SubscriptionLayoutController layoutController;
    public boolean playbackDisabled = false;
    public boolean fromOnboarding = false;
    public boolean fromRemoteUpsell = false;
    public int pagerHeight = 0;
    public Timer autoScrollTimer;
    public final Handler handler = new Handler(Looper.myLooper());
    public int autoScrollIndex = 0;
    public SubscriptionViewModel viewModel;
    public VideoView videoView;
    public ViewPager2 pager;
    public ArrayList features = new ArrayList<>();
    public SubscriptionAnimator progressController;

    /**
     * offerFreeTrial is checked first, so with both flags set the result is
     * FreeTrialDialogFragmentAlt and DefaultSkus.isYearly is left untouched. Null arguments yield
     * a SubscriptionExperimentDialog.
     */
    public static SubscriptionDialog newInstance(Bundle arguments) {
        SubscriptionDialog dialog;
        if (arguments != null && arguments.getBoolean("offerFreeTrial")) {
            dialog = new FreeTrialDialogFragmentAlt();
        } else if (arguments != null && arguments.getBoolean("presentOffer")) {
            // This writes a static field, so the yearly choice stays in effect for later readers
            // of DefaultSkus after this dialog is gone.
            DefaultSkus.isYearly = arguments.getBoolean("isYearly");
            dialog = new FreeTrialDialogFragment();
        } else {
            dialog = new SubscriptionExperimentDialog();
        }
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Logs the close event for the dialog's origin and records the view time. It then tells the
     * onboarding listener held in StateHolder that the upsell was seen, and stops listening for
     * billing before asking for a purchase refresh.
     */
    public final void dismissSubscription() {
        if (fromOnboarding) {
            Analytics.logEvent("Welcome_Privacy_Subscribe_Close");
        } else {
            Analytics.logEvent("Sub_PurchaseScreen_Close");
        }
        if (getContext() != null) {
            SubscriptionFlowManager.getInstance().saveLastViewTime(getContext());
        }
        OnBoardingClickListener listener = (OnBoardingClickListener) StateHolder.instance.source;
        if (listener != null) {
            listener.markUpsellSeen();
        }
        BillingHandler.getInstance().removeListener(this);
        BillingHandler.getInstance().refreshPurchases();
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    public abstract void onScreenBoundsChanged(int top, int bottom);

    /**
     * Swapping to null and then to a new adapter makes ViewPager2 rebuild its pages, which
     * resizeLayout relies on after new bounds are applied. Any exception is printed and swallowed.
     */
    public final void refreshPagerAdapter() {
        try {
            pager.setAdapter(null);
            getChildFragmentManager();
            pager.setAdapter(new UpsellPagerAdapter(this, 1));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until loadArguments has created the view model. After that, the stored status
     * bar height becomes top and the navigation bar height becomes bottom. The controller relays
     * out if an activity is attached, and the pager pages are rebuilt.
     */
    public final void resizeLayout() {
        AppLog.debug("x", "resizeLayout");
        if (viewModel == null) {
            return;
        }
        onScreenBoundsChanged(viewModel.getSkus().getValue(), viewModel.getPurchaseState().getValue());

        if (getActivity() != null) {
            layoutController.updateLayout();
        }
        refreshPagerAdapter();
    }

    /**
     * loadArguments must run first, because bindToActivity reads fromOnboarding. Without an
     * activity only the controller field is set, and the animator stays null.
     */
    public final void setupControllers(View rootView, SubscriptionLayoutController layoutController, ViewGroup anchorLayout) {
        this.layoutController = layoutController;

        if (getActivity() != null) {
            this.progressController = new SubscriptionAnimator();

            progressController.bindViews(rootView);
            progressController.callbacks = this;

            this.layoutController.bindToActivity(getActivity(), anchorLayout, fromOnboarding);
            this.layoutController.initialize(this, rootView, progressController);
        }
    }

    public final void setupPager(ViewPager2 pager, ArrayList features) {
        this.features = features;
        // getHeight returns 0 if the pager has not been laid out yet, as is the case during
        // onViewCreated.
        this.pagerHeight = pager.getHeight();
        getChildFragmentManager();
        pager.setAdapter(new UpsellPagerAdapter(this, 1));
        pager.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
        pager.registerOnPageChangeCallback(new PageCallback(this, pager, 2));

        this.pager = pager;

        AppDispatchRunnable scrollRunnable = new AppDispatchRunnable(10, this, pager);

        autoScrollTimer = new Timer();
        // java.util.Timer runs the task on its own background thread, first after 2500 ms and then
        // every 2500 ms, with the pager wrapped in the runnable the task receives.
        autoScrollTimer.schedule(new ScrollTimerTask(1, this, scrollRunnable), 2500L, 2500L);
    }

    public final void setupTermsText(TextView termsTextView) {
        if (getContext() == null) {
            return;
        }

        // The clickable span starts where the read-terms text is first found and ends after its
        // length. For example, a 30-character renewal sentence puts the start at 31, just after
        // the space.
        String termsText = getString(R.string.renews_automatically) + " " + getString(R.string.subscription_read_terms);
        int startIndex = termsText.indexOf(getString(R.string.subscription_read_terms));
        SpannableStringBuilder clickableHelperStyle = new SpannableStringBuilder(termsText);
        clickableHelperStyle.setSpan(
                new TermsClickableSpan(this, termsTextView, 1),
                startIndex,
                getString(R.string.subscription_read_terms).length() + startIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        termsTextView.setText(clickableHelperStyle);

        termsTextView.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 6));
    }

    public final void setupVideo(VideoView videoView) {
        if (getContext() == null) {
            return;
        }

        this.videoView = videoView;
        videoView.setOnPreparedListener(new LoopingPreparedListener(1));
        this.videoView.setOnErrorListener(new VideoErrorListener(this, 2));
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.subscription_back_3);
        // AUDIOFOCUS_NONE lets the background clip play without taking audio focus from other
        // apps.
        this.videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        this.videoView.setVideoURI(uri);
        this.videoView.start();
    }

    /**
     * This must run before setupControllers and resizeLayout. The view model comes from the
     * activity's provider, so the heights survive until onDestroy reads them. fromOnboarding is
     * only ever raised here, while fromRemoteUpsell is set either way. A height of 0, including a
     * missing key, leaves the earlier value in place.
     */
    public final void loadArguments() {
        viewModel = new ViewModelProvider(getActivity()).get(SubscriptionViewModel.class);
        if (getArguments() != null) {
            if (getArguments().getBoolean("fromOnboarding")) {
                fromOnboarding = true;
            }
            if (getArguments().getBoolean("fromRemoteUpsell")) {
                fromRemoteUpsell = true;
            } else {
                fromRemoteUpsell = false;
            }
            if (getArguments().getInt("statusBarHeight") > 0) {
                viewModel.getSkus().setValue(getArguments().getInt("statusBarHeight"));
            }
            if (getArguments().getInt("navigationBarHeight") > 0) {
                viewModel.getPurchaseState().setValue(getArguments().getInt("navigationBarHeight"));
            }
        }
        AppLog.debug("x","call getListOfAvailableSubscriptions");
        // Paired with removeListener in dismissSubscription and in onDestroy.
        BillingHandler.getInstance().addListener(this);
        Analytics.logEvent("Sub_PurchaseScreen");
    }

    /**
     * A refresh request closes the dialog through dismissSubscription, which logs a close event.
     */
    public void refresh() {
        dismissSubscription();
    }

    @Override
    public final void onBillingReady() {
        AppLog.debug("x", "onBillingSetup");
    }

    @Override
    public final void onSubscriptionChecked(boolean isSubscribed) {}

    /**
     * Resets the animation and passes isPurchasing and fullyReset both as true. By contrast, a
     * purchase failure passes both as false, and an error passes true then false.
     */
    @Override
    public final void onBillingDisconnected() {
        AppLog.debug("x", "onUserCancelled");
        progressController.reset();
        layoutController.setPurchaseState(true, true);
    }

    @Override
    public final void onPurchaseFailed() {
        layoutController.setPurchaseState(false, false);
    }

    /**
     * If any purchase exists, the animator is marked successful and its lines animation is set to
     * stop repeating. If none exists, the screen resets as it does on failure.
     */
    @Override
    public final void onPurchasesUpdated(List list) {
        AppLog.debug("x", "onPurchasesUpdated");
        if (BillingHandler.getInstance().hasPurchases()) {
            progressController.isSuccess = true;
            progressController.linesAnimation.setRepeatCount(0);
        } else {
            progressController.reset();
            layoutController.setPurchaseState(false, false);
        }
    }

    @Override
    public final void onPurchaseError(int errorCode) {
        AppLog.debug("x",  "onPurchaseError [" + errorCode + "]");
        progressController.reset();
        layoutController.setPurchaseState(true, false);
    }

    /**
     * Completion resets the controller and closes the dialog without going through
     * dismissSubscription. No close event is logged, and the listener stays registered until
     * onDestroy.
     */
    @Override
    public final void onComplete() {
        layoutController.resetState();
        Analytics.logEvent("Sub_User_Status_Changed");

        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * The host activity's onShow receives null instead of a dialog, and it runs at attach time,
     * before onCreateDialog has created one.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnShowListener) {
            ((DialogInterface.OnShowListener) activity).onShow(null);
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.SubscriptionDialogTheme);
        // Window features must be requested before content is added, so this is done right after
        // the dialog is created.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * View time and subscription state are saved only while a context is attached. Only a
     * remote-triggered SubscriptionExperimentDialog chains into the free-trial query, using the
     * heights the view model holds; any other dialog closes the subscription screen. The video is
     * stopped and suspended to release its player before the fragment is destroyed.
     */
    @Override
    public final void onDestroy() {
        AppLog.debug("x", "onDestroy");

        if (getContext() != null) {
            SubscriptionFlowManager.getInstance().saveLastViewTime(getContext());
            SubscriptionFlowManager.getInstance().saveUserSubscriptionState(getContext());
            if (fromRemoteUpsell && this instanceof SubscriptionExperimentDialog) {
                SubscriptionFlowManager flowManager = SubscriptionFlowManager.getInstance();
                FragmentActivity activity = getActivity();
                int statusBarHeight = viewModel.getSkus().getValue();
                int navigationBarHeight = viewModel.getPurchaseState().getValue();
                AppLog.debug("c1", "showFreeTrialIfAllowedAfterRemoteUpsellTrigger from remote trigger");
                BillingHandler.getInstance().queryFreeTrialOffer(
                        new FreeTrialOfferCallback(flowManager, activity, statusBarHeight, navigationBarHeight));
            } else {
                SubscriptionFlowManager.getInstance().dismissSubscriptionScreen();
            }
        }

        BillingHandler.getInstance().removeListener(this);
        videoView.stopPlayback();
        videoView.suspend();
        super.onDestroy();
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause and resume leave the video alone when playbackDisabled is set.
        if (!playbackDisabled && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!playbackDisabled && !videoView.isPlaying()) {
            videoView.start();
        }
        AppLog.debug("x", "onResume called");
        if (getView() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutResizeListener(this));
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Full width and height with a transparent background let the layout cover the whole
        // screen instead of the theme's dialog frame.
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
