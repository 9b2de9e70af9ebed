package uk.co.teldera.isubway.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen that shows a tapped push message; its content is not written yet (see the README).
 */
public class InternalNotificationActivity extends AppCompatActivity {
}
