package uk.co.teldera.isubway.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * The travel card's balance page (side menu, through HomeActivity.oysterLauncher, whose result
 * marks the map in the drawer again).
 */
public class OysterWebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.showWebPage(this, R.string.card_balance, R.string.card_balance_url);
    }
}
