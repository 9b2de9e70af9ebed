/*
 * Renders a heading page with just a title and a text. SubscriptionInfoFragment.create builds it
 * for headings without an image. Both strings come from resource ids in the arguments bundle.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldera.tube.Market.R;

public class SubscriptionTitleFragment extends Fragment {

    /**
     * SubscriptionInfoFragment.create reads this when it picks this fragment.
     */
    public static final int TYPE_TITLE = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getContext().getTheme().applyStyle(R.style.SubscriptionDialogTheme, true);

        View view = inflater.inflate(R.layout.subscription_info_title, container, false);

        AppLog.debug("n0", "onCreateView");

        final String title = getString(getArguments().getInt("title"));
        final String text = getString(getArguments().getInt("text"));

        AppLog.debug("n0", "onCreateView text = "+text);

        boolean lowres = false;

        float density = getResources().getDisplayMetrics().density;

        // A density of 1.0 or less counts as low resolution. At density 2.0, for example, the
        // layout's padding is kept.
        if (density <= 1.0f){
            lowres = true;
        }

        final TextView titleView = (TextView)view.findViewById(R.id.subscription_info_title);
        final TextView textView = (TextView)view.findViewById(R.id.subscription_info_text);


        titleView.setText(title);
        textView.setText(text);

        // On low-resolution screens both text views get zero padding, which overrides the layout's
        // values.
        if(lowres) {
            titleView.setPadding(0,0,0,0);
            textView.setPadding(0,0,0,0);
        }

        return view;
    }
}
