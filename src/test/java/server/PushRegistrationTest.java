package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import uk.co.teldera.isubway.utils.NotificationRegistrar;

/** In package server to read the registrations the replacement server keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushRegistrationTest {

    @Test
    public void registerSendsTheTokenUnderTheInstallationId() throws Exception {
        AppServer server = AppServer.start(8099);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
            NotificationRegistrar.getInstance().register(activity);

            String token = FirebaseMessaging.getInstance().getToken().getResult();
            String installationId = FirebaseInstallations.getInstance().getId().getResult();
            awaitAnswer(activity);
            Map<String, String> registration = server.answers.registrations.get(installationId);
            assertNotNull(registration);
            assertEquals(token, registration.get("token"));
            assertEquals("android", registration.get("platform"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFirstStartRegistersItsNewToken() throws Exception {
        AppServer server = AppServer.start(8099);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Firebase starts with the process, through the provider the manifest declares
            ProviderInfo provider = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".firebaseinitprovider", 0);
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            // the system runs the service the new token was handed to
            Intent newToken = shadowOf(app).getNextStartedService();
            Robolectric.buildService(Class.forName(newToken.getComponent().getClassName()).asSubclass(Service.class), newToken).create().startCommand(0, 1);
            awaitAnswer(app);

            Map<String, String> registration = server.answers.registrations.get(FirebaseInstallations.getInstance().getId().getResult());
            assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), registration.get("token"));
        } finally {
            server.stop();
        }
    }

    /** The answer is had once the check time is kept. */
    private static void awaitAnswer(Context context) throws InterruptedException {
        for (int i = 0; i < 100 && context.getSharedPreferences("firebasecounters", 0).getLong("last_check", 0L) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
