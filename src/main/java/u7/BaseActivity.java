package u7;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity: LineWidgetConfigure uses only AppCompatActivity's members.
 */
public class BaseActivity extends AppCompatActivity {
}
