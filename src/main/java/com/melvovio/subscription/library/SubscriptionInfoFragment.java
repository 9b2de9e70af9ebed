/*
 * Builds and renders the info page for one tier heading. create picks this fragment when the
 * heading has an image, and SubscriptionTitleFragment otherwise, passing resource ids and a pixel
 * height through the arguments bundle. onCreateView reads them back and converts the height to dp.
 * It chooses a compact layout for short pages, then fills in the title, the text and a tinted
 * image.
 */
package com.melvovio.subscription.library;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.color.MaterialColors;
import com.teldera.tube.Market.R;

public class SubscriptionInfoFragment extends Fragment {

    public static Fragment create(final TierHeading tierHeading, final int height) {
        final int drawable = tierHeading.imageRes;
        final int text = tierHeading.subtitleRes;
        final int title = tierHeading.titleRes;

        // An imageRes of 0 or less takes the image-free branch.
        if (drawable > 0) {
            final Bundle arguments = new Bundle();
            arguments.putInt("drawable", tierHeading.imageRes);
            arguments.putInt("title", title);
            arguments.putInt("text", text);
            arguments.putInt("height", height);
            final Fragment fragment = new SubscriptionInfoFragment();
            fragment.setArguments(arguments);
            return fragment;
        }else{
            // Headings without an image use the title-only layout
            final int type = SubscriptionTitleFragment.TYPE_TITLE;
            // No drawable key is stored here, because the title layout shows no image.
            final Bundle arguments = new Bundle();
            arguments.putInt("title", title);
            arguments.putInt("text", text);
            arguments.putInt("height", height);
            final Fragment fragment = new SubscriptionTitleFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Height converted from pixels to dp
        final int providedHeightDpi = (int)(getArguments().getInt("height") / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
        
        // The dialog theme is applied before inflating, so the layouts resolve their attributes
        // from it.
        getContext().getTheme().applyStyle(R.style.SubscriptionDialogTheme, true);

        View view = inflater.inflate(R.layout.subscription_info, container, false);

        // Heights from 1 to 159 dp replace the full layout with the compact one. A height of 0,
        // which is also what a missing key reads as, keeps the full layout.
        if(providedHeightDpi < 160 && providedHeightDpi > 0){
            view = inflater.inflate(R.layout.subscription_info_compact, container, false);
        }

        final String title = getString(getArguments().getInt("title"));
        final String text = getString(getArguments().getInt("text"));

        final TextView titleView = (TextView)view.findViewById(R.id.subscription_info_title);
        final TextView textView = (TextView)view.findViewById(R.id.subscription_info_text);
        final ImageView imageView = view.findViewById(R.id.subscription_info_image);

        titleView.setText(title);
        textView.setText(text);
        imageView.setImageResource(getArguments().getInt("drawable"));

        // The image is tinted with the theme's colorSubscriptionImageOnBackground color. SRC_IN
        // keeps only the drawable's shape.
        imageView.setColorFilter(MaterialColors.getColor(imageView, R.attr.colorSubscriptionImageOnBackground), PorterDuff.Mode.SRC_IN);
        // The title also serves as the image's accessibility description.
        imageView.setContentDescription(title);

        return view;
    }
}
