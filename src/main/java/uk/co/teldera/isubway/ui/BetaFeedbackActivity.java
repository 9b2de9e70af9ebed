/*
 * Builds the beta feedback screen, which holds two layouts: a feedback form and a success view. A
 * flag in BetaFeedbackDatabaseHandler picks which of the two is shown. Click listeners are wired
 * to the close buttons, the submit button, the text input and the outer parent. A remotely
 * configured URL decides whether a linked middle text appears.
 */
package uk.co.teldera.isubway.ui;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.board.ClickDispatcher;
import app.station.BetaFeedbackClickListener;
import app.station.SearchTextWatcher;
import uk.co.teldera.isubway.utils.AppUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.teldera.tube.Market.R;

import kotlin.Pair;

import config.RemoteConfig;

import uk.co.teldera.isubway.beta.BetaFeedbackDatabaseHandler;

public final class BetaFeedbackActivity extends AppCompatActivity {

    /**
     * Passed as the int mode to the form's close listener and to the input's text watcher; the
     * success close button uses 1 and the blog link uses 2.
     */
    public static final int DEFAULT_STATE = 0;
    /**
     * Assigned during onCreate and stays null if the layout has no such view.
     */
    public TextInputEditText feedbackInput;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before every findViewById call below, or each lookup finds nothing.
        setContentView(R.layout.activity_beta_feedback);
        getWindow().setSoftInputMode(16);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.beta_feedback_layout_one);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.beta_feedback_layout_two);
        // Show the feedback form until feedback has been sent, then the success layout
        if (!BetaFeedbackDatabaseHandler.INSTANCE.getFeedbackSent()) {
            if (linearLayout != null) {
                // The hidden layout is GONE, so it takes no space and
                // only one of the two layouts is ever laid out.
                linearLayout.setVisibility(android.view.View.VISIBLE);
            }
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(android.view.View.GONE);
            }
        } else {
            if (linearLayout != null) {
                linearLayout.setVisibility(android.view.View.GONE);
            }
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(android.view.View.VISIBLE);
            }
        }
        ((ImageButton) findViewById(R.id.beta_feedback_close_button)).setOnClickListener(new BetaFeedbackClickListener(this, DEFAULT_STATE));
        ((ImageButton) findViewById(R.id.beta_feedback_close_button_success)).setOnClickListener(new BetaFeedbackClickListener(this, 1));
        ((TextView) findViewById(R.id.beta_feedback_top_text)).setText(getString(R.string.feedback_string_top, getString(R.string.feedback_tube_name), getString(R.string.feedback_tube_city)));
        TextView textView = (TextView) findViewById(R.id.beta_feedback_middle_text);
        // Read on every creation, so a config change shows up the next time the screen opens.
        String string = RemoteConfig.getInstance().getString("beta_map_blog_post_url");
        // The blog post link is only shown when a URL is configured
        if (!(string.length() != 0 ? false : true)) {
            textView.setVisibility(android.view.View.VISIBLE);
            // The phrase from feedback_string_middle_one is placed inside the formatted sentence
            // so that linkifyText can find it and make just that phrase clickable.
            textView.setText(getString(R.string.feedback_string_middle_two, getString(R.string.feedback_string_middle_one)));
            AppUtils.linkifyText(textView, new Pair<>(getString(R.string.feedback_string_middle_one), new BetaFeedbackClickListener(this, 2)));
        } else {
            textView.setVisibility(android.view.View.GONE);
        }
        MaterialButton materialButton = (MaterialButton) findViewById(R.id.beta_feedback_submit_button);
        if (materialButton != null) {
            // The submit button starts disabled; the text watcher on the input below is handed
            // this same button.
            materialButton.setEnabled(false);
        }
        if (materialButton != null) {
            // The dispatcher gets both layouts, so submit handling can reach the form and the
            // success view.
            materialButton.setOnClickListener(new ClickDispatcher(this, 2, linearLayout, linearLayout2));
        }
        TextInputEditText textInputEditText = (TextInputEditText) findViewById(R.id.beta_feedback_text_input_edit_text);
        // Stored in the field before the null check, so the field mirrors the lookup even when it
        // fails.
        this.feedbackInput = textInputEditText;
        if (textInputEditText != null) {
            textInputEditText.setHint(getString(R.string.feedback_hint));
        }
        TextInputEditText textInputEditText2 = this.feedbackInput;
        if (textInputEditText2 != null) {
            textInputEditText2.addTextChangedListener(new SearchTextWatcher(materialButton, DEFAULT_STATE));
        }
        ((RelativeLayout) findViewById(R.id.beta_feedback_full_parent)).setOnClickListener(new app.callbacks.ClickActionListener(13, linearLayout2, this));
    }
}
