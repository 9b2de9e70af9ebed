package uk.co.teldera.isubway.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldera.tube.Market.R;

/**
 * The late-night consumer flow: a note that the night service differs. Showing it stamps
 * checkedLateNightTime (the next check waits 12 hours); "don't show again" sets noMoreLateNight.
 */
public class LateNightActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences("LateNightPreferences", MODE_PRIVATE);
        prefs.edit().putLong("checkedLateNightTime", System.currentTimeMillis()).apply();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setText(R.string.late_night_message);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(v -> finish());
        layout.addView(close);
        Button never = new Button(this);
        never.setText(R.string.late_night_no_more);
        never.setOnClickListener(v -> {
            prefs.edit().putBoolean("noMoreLateNight", true).apply();
            finish();
        });
        layout.addView(never);
        setContentView(layout);
    }
}
