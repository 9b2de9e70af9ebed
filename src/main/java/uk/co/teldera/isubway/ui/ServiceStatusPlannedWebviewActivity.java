package uk.co.teldera.isubway.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.teldera.tube.Market.R;

import app.marker.DeferredTask;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * The planned service changes page (side menu). A message's mxd_title and mxd_body among the
 * extras show over the page once it is up (DeferredTask kind 10).
 */
public class ServiceStatusPlannedWebviewActivity extends AppCompatActivity {
    /** A notification's title and body still to be shown over the page. */
    public Bundle pendingMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingMessage = getIntent().getExtras();
        AppUtils.showWebPage(this, R.string.planned_service_changes, R.string.planned_service_changes_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).post(new DeferredTask(this, 10));
    }
}
