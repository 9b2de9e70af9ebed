package uk.co.teldera.isubway.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen started from the side menu; its content is not written yet (see the README).
 */
public class OysterWebViewActivity extends AppCompatActivity {
}
