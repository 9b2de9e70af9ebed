package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.teldera.tube.Market.R;

import java.util.concurrent.TimeUnit;

import ads.AdsAnalytics;
import app.subway.SubwayApplication;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.InternalNotificationActivity;
import uk.co.teldera.isubway.utils.NotificationRegistrar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void settingsAsTheApplicationStores() {
        AdsAnalytics.putString(app, "intent", "metro://");
        AdsAnalytics.putString(app, "channel", "main_notification_channel");
        AdsAnalytics.putString(app, "scheme", "metro");
    }

    /** Delivers the message to the app's messaging service as the messaging SDK does; returns what it posted. */
    private Notification deliver(String... pairs) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void lineAlertPostsItsTitleAndBodyAndOpensLineStatus() {
        Notification notification = deliver("mxd_type", "MONITOR", "mxd_msg_id", "7", "mxd_title", "Riverside line",
                "mxd_body", "Severe delays", "mxd_action", "linestatus");
        assertEquals("Riverside line", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Severe delays", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("main_notification_channel", notification.getChannelId());
        assertEquals("metro://linestatus", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void tappedUrlMessageOpensItsPage() {
        Notification notification = deliver("mxd_type", "URL", "mxd_msg_id", "8", "mxd_title", "News",
                "mxd_body", "Read more", "mxd_doc_url", "https://www.transitmaps.example/news");
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // as HomeActivity.processIntent hands a tap on
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PushNotificationManager manager = NotificationRegistrar.getInstance().registrationHelper;
        assertTrue(manager.onNotificationTapped(home, tapped));
        manager.launchPendingIntent(home);

        Intent shown = shadowOf(home).getNextStartedActivity();
        InternalNotificationActivity notificationActivity = Robolectric.buildActivity(InternalNotificationActivity.class, shown).setup().get();
        Intent opened = shadowOf(notificationActivity).getNextStartedActivity();
        assertEquals("metro://URL", opened.getDataString());
        assertEquals("https://www.transitmaps.example/news", opened.getStringExtra("mxd_doc_url"));
        assertEquals("News", opened.getStringExtra("mxd_title"));
    }

    @Test
    public void eachOfTwoShownMessagesOpensItselfWhenTapped() {
        deliver("mxd_type", "URL", "mxd_msg_id", "8", "mxd_title", "News", "mxd_body", "Read more",
                "mxd_doc_url", "https://www.transitmaps.example/news");
        deliver("mxd_type", "URL", "mxd_msg_id", "9", "mxd_title", "Works", "mxd_body", "Weekend closures",
                "mxd_doc_url", "https://www.transitmaps.example/works");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                    tapped.getBundleExtra("intentRemoteMessage").getString("mxd_title"));
        }
    }

    @Test
    @Config(application = SubwayApplication.class)
    public void tappedLineAlertOpensLineStatus() {
        Notification notification = deliver("mxd_type", "MONITOR", "mxd_msg_id", "7", "mxd_title", "Riverside line",
                "mxd_body", "Severe delays", "mxd_action", "linestatus");
        // the system starts the activity that resolves the tapped intent
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tapped.setClass(app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertTrue(home.getSupportFragmentManager().findFragmentByTag("LineStatusFragment").isAdded());
    }

    @Test
    @Config(application = SubwayApplication.class)
    public void debugMenuShowsTheMessagingToken() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectDrawerItem(R.id.debug_menu, null);
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.debug_row_hidden_push_token).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), message.getText().toString());
    }
}
