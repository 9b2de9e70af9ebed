package com.melvovio.subscription.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * A purchase screen variant. bind receives the hosting fragment, its root view and the shared
 * animator.
 */
public interface SubscriptionView {
    public void showFailure(boolean shouldLogFailure, boolean productIdCancelled);

    public void setFreeWithAds(FragmentActivity activity, ViewGroup container, boolean withAds);
    public void onSuccess();

    public void bindClickListeners();

    public void bind(PrimaryChoicesFragment fragment, View view, SubscriptionAnimator animator);
}
