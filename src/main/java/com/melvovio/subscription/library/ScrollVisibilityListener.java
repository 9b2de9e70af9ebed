/*
 * Scroll listener shared by several screens, with the behaviour chosen by kind. Kinds 0 to 4 treat
 * target as an ImageView that is shown once scrollY passes OfferFinder.getScrollThreshold() and is
 * hidden at or below it. Any other kind treats target as a SearchResultsFragment and hides the
 * soft keyboard on every scroll change. The target's class must match the kind, or the cast in
 * onScrollChange throws ClassCastException.
 */
package com.melvovio.subscription.library;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import offers.OfferFinder;
import uk.co.teldera.isubway.ui.SearchResultsFragment;

public final class ScrollVisibilityListener implements View.OnScrollChangeListener {
    /**
     * Picks the branch in onScrollChange; the values 0 through 4 all behave the same.
     */
    public final int kind;
    /**
     * Held as Object because its real class depends on kind.
     */
    public final Object target;

    public ScrollVisibilityListener(Object target,int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (this.kind){
            case 0:
                ImageView btnCloseDown=(ImageView)target;
                // The comparison is strict: with a threshold of 200, scrollY 201 shows the image
                // and scrollY 200 hides it.
                if (scrollY > OfferFinder.getScrollThreshold()) {
                    // Visibility changes only from GONE, so a view left INVISIBLE stays invisible
                    // past the threshold. Below it, the view is always set to GONE.
                    if (btnCloseDown.getVisibility() == View.GONE) {
                        btnCloseDown.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnCloseDown.setVisibility(View.GONE);
                }
                break;
            // Kinds 1 to 4 repeat kind 0 exactly; only the local name differs.
            case 1:
                ImageView btnCloseAlt=(ImageView)target;
                if (scrollY > OfferFinder.getScrollThreshold()) {
                    if (btnCloseAlt.getVisibility() == View.GONE) {
                        btnCloseAlt.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnCloseAlt.setVisibility(View.GONE);
                }
                break;
            case 2:
                ImageView binding=(ImageView)target;
                if (scrollY > OfferFinder.getScrollThreshold()) {
                    if (binding.getVisibility() == View.GONE) {
                        binding.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.setVisibility(View.GONE);
                }
                break;
            case 3:
                ImageView viewBinding=(ImageView)target;
                if (scrollY > OfferFinder.getScrollThreshold()) {
                    if (viewBinding.getVisibility() == View.GONE) {
                        viewBinding.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewBinding.setVisibility(View.GONE);
                }
                break;
            case 4:
                ImageView btnCloseUpsell=(ImageView)target;
                if (scrollY > OfferFinder.getScrollThreshold()) {
                    if (btnCloseUpsell.getVisibility() == View.GONE) {
                        btnCloseUpsell.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnCloseUpsell.setVisibility(View.GONE);
                }
                break;
            default:
                SearchResultsFragment fragment=(SearchResultsFragment)target;
                // Gets the input method service from the fragment's context and hides the keyboard
                // for the window of the view that scrolled. Flag 0 requests no extra hide
                // behaviour.
                InputMethodManager inputManager = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
        }
    }
}
