/*
 * A clickable text span for a terms link, shared by two screens through variant: 0 belongs to a
 * PrimaryChoicesFragment and any other value to a SubscriptionDialog. A tap opens
 * SubscriptionTermsActivity from the host fragment. Drawing styles the span bold, without
 * underline, in a theme color resolved from the given TextView.
 */
package com.melvovio.subscription.library;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;
import com.teldera.tube.Market.R;

public final class TermsClickableSpan extends ClickableSpan {
    public final int variant;

    public final androidx.fragment.app.Fragment host;

    public final TextView textView;

    /**
     * On click, host is cast to the fragment class that matches variant, so passing the other
     * fragment type throws ClassCastException.
     */
    public TermsClickableSpan(androidx.fragment.app.Fragment host, TextView textView, int i) {
        this.variant = i;
        this.host = host;
        this.textView = textView;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        int i = this.variant;
        Object obj = this.host;
        switch (i) {
            case 0:
                int i2 = PrimaryChoicesFragment.INITIAL_POSITION;
                AppLog.debug("v", "Tapped to read terms");
                androidx.fragment.app.Fragment hostFragment = (PrimaryChoicesFragment) obj;
                // getActivity() is the Intent's context, so the host must still be attached when
                // the link is tapped.
                hostFragment.startActivity(new Intent(hostFragment.getActivity(), (Class<?>) SubscriptionTermsActivity.class));
                return;
            default:
                int i3 = SubscriptionDialog.INITIAL_POSITION;
                AppLog.debug("x", "Tapped to read terms");
                androidx.fragment.app.Fragment dialogFragment = (SubscriptionDialog) obj;
                dialogFragment.startActivity(new Intent(dialogFragment.getActivity(), (Class<?>) SubscriptionTermsActivity.class));
                return;
        }
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        int i = this.variant;
        Object obj = this.textView;
        switch (i) {
            case 0:
                // super first applies ClickableSpan's link color and underline, and the lines
                // after it override the underline, weight and color. Both branches style the span
                // identically.
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                textPaint.setFakeBoldText(true);
                textPaint.setColor(MaterialColors.getColor((TextView) obj, R.attr.colorSubscriptionTextOnBackgroundFooter));
                return;
            default:
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                textPaint.setFakeBoldText(true);
                textPaint.setColor(MaterialColors.getColor((TextView) obj, R.attr.colorSubscriptionTextOnBackgroundFooter));
                return;
        }
    }
}
