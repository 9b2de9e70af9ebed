package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teldera.tube.Market.R;

import app.push.ActivityHost;
import app.push.PushNotificationManager;

/**
 * Opens a tapped push message (the "intentRemoteMessage" bundle) at its target in the home
 * screen: a URL message at primary_scheme://URL, a deep link at mxd_deeplink, any other at
 * primary_scheme://mxd_action, with the message's title, body and URL as extras.
 */
public class InternalNotificationActivity extends AppCompatActivity implements ActivityHost {
    public static int DEFAULT_STATE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushNotificationManager.getInstance().activityHost = this;
        Bundle message = getIntent().getBundleExtra("intentRemoteMessage");
        if (message != null) {
            String type = message.getString("mxd_type");
            String target;
            if ("URL".equals(type)) {
                target = getString(R.string.primary_scheme) + "://URL";
            } else if ("DEEPLINK".equals(type)) {
                target = message.getString("mxd_deeplink");
            } else {
                target = getString(R.string.primary_scheme) + "://" + message.getString("mxd_action");
            }
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            open.setPackage(getPackageName());
            open.putExtra("mxd_title", message.getString("mxd_title"));
            open.putExtra("mxd_body", message.getString("mxd_body"));
            open.putExtra("mxd_doc_url", message.getString("mxd_doc_url"));
            startActivity(open);
        }
        finish();
    }
}
