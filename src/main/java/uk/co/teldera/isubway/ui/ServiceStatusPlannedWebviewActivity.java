package uk.co.teldera.isubway.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen started from the side menu; its content is not written yet (see the README).
 */
public class ServiceStatusPlannedWebviewActivity extends AppCompatActivity {
    /** A notification's title and body still to be shown over the page. */
    public Bundle pendingMessage;
}
