package uk.co.teldera.isubway.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.teldera.tube.Market.R;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.transit.ConfigManager;
import server.AppServer;
import uk.co.teldera.isubway.model.datamanager.DataManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private AppServer server;

    /**
     * WorkManager as its tests set it up: work runs on the calling thread, in a database in memory.
     * The local broadcast manager, a process singleton, starts empty as in a new process.
     */
    @Before
    public void newProcess() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(Runnable::run)
                .setDefaultProcessName(app.getPackageName()).build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        ConfigManager.instance = null;
    }

    /** The system's update of a placed widget, in a new process (ENABLED came in an earlier one). */
    private int place(Class<?> provider) {
        ComponentName component = new ComponentName(app, provider);
        int id = 1;
        shadowOf(manager).bindAppWidgetId(id, component);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    /** Lets the work, the request and the redraw run until the view shows the text. */
    private View await(int id, int viewId, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = shadowOf(manager).getViewFor(id).findViewById(viewId);
            if (view != null && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) return view;
            Thread.sleep(100);
        }
        throw new AssertionError("widget " + id + " never showed " + text);
    }

    @Test
    public void updateShowsTheServersIssueCountAndTapOpensLineStatus() throws Exception {
        server = AppServer.start(8099);
        // Sunday 27 Dec 2026: the Riverside line closed for works, the Orchard line's weekend works
        server.setClock(Clock.fixed(Instant.parse("2026-12-27T12:00:00Z"), ZoneOffset.UTC));
        int id = place(LineWidgetProvider.class);

        await(id, R.id.number_issues_text, "2 issues");

        shadowOf(manager).getViewFor(id).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("uk.co.teldera.isubway.intent.action.LINE_STATUS", opened.getAction());
        assertTrue(opened.getBooleanExtra("open_all_tab", false));
    }

    @Test
    public void failedFetchShowsTheFailureView() throws Exception {
        // no server on 8099: the request fails
        int id = place(LineWidgetProvider.class);

        await(id, R.id.failure_state, app.getString(R.string.status_unavailable));
    }

    @Test
    public void configuredLinesShowTheirStatusFromTheServer() throws Exception {
        server = AppServer.start(8099);
        // Friday 18 Dec 2026, 08:00: minor delays on the Meadow line
        server.setClock(Clock.fixed(Instant.parse("2026-12-18T08:00:00Z"), ZoneOffset.UTC));
        ConfigManager.getInstance().loadConfig(app);
        int id = 1;
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, LineWidgetProvider.class));
        Activity configure = Robolectric.buildActivity(LineWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();

        RecyclerView lines = configure.findViewById(R.id.widget_config_line_list);
        lines.getChildAt(2).performClick();
        shadowOf(configure).clickMenuItem(R.id.menu_accept);
        Robolectric.buildService(LineWidgetUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        await(id, R.id.name, "Meadow");
        await(id, R.id.summary, "Minor Delays");
    }

    @Test
    public void premiumWidgetShowsTheUpgradeOverlayWhileUnpaid() throws Exception {
        // the line names come from the data the app's start loads
        ConfigManager.getInstance().loadConfig(app);
        DataManagerHolder.dataManager = new DataManager(app);
        int id = place(StatusPremiumWidget.class);

        View text = await(id, R.id.widget_upgrade_text, "Upgrade to Metro Premium for this widget");
        assertEquals(View.VISIBLE, ((View) text.getParent()).getVisibility());
    }
}
