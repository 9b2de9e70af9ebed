// Stand-in for Play Billing (not served here): the purchase screen; with no Play Store here it closes at once, as a user who cancels (nothing is bought).
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            receiver.send(BillingClient.BillingResponseCode.USER_CANCELED, null);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
