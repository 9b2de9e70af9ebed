package app.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldera.tube.Market.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;
import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.model.linestatus.LineStatusRepository;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;
import uk.co.teldera.isubway.viewmodel.LineStatusViewModel;

/** The line status screen and its alert settings, opened from the drawer, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LineStatusFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;
    private HomeActivity activity;

    /** A fresh process, online: Robolectric's default network lacks the internet capability the app checks. */
    @Before
    public void online() {
        LineStatusRepository.instance = null;
        LineNotificationManager.instance = null;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    @After
    public void stopServer() throws InterruptedException {
        // the answers still on their way land while this test's screen is there, not in the next test
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) server.stop();
    }

    private void startServer(String londonTime) throws Exception {
        server = AppServer.start(8099);
        ZoneId london = ZoneId.of("Europe/London");
        server.setClock(Clock.fixed(LocalDateTime.parse(londonTime).atZone(london).toInstant(), london));
    }

    /** The drawer's line status item, on the all-lines tab, once its requests have answered. */
    private LineStatusFragment openLineStatus() throws Exception {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.drawer_line_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LineStatusFragment fragment = (LineStatusFragment) activity.getSupportFragmentManager().findFragmentByTag("LineStatusFragment");
        fragment.selectTab(1);
        await(() -> !fragment.viewModel.refreshing.getValue());
        return fragment;
    }

    /** HomeActivity started by an intent, once its posted hand-over and the status requests have run. */
    private LineStatusFragment openBy(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LineStatusFragment fragment = (LineStatusFragment) activity.getSupportFragmentManager().findFragmentByTag("LineStatusFragment");
        await(() -> !fragment.viewModel.refreshing.getValue());
        return fragment;
    }

    private String token() {
        return com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> rows(LineStatusFragment fragment) {
        RecyclerView list = fragment.binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.line_status_name) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static View row(LineStatusFragment fragment, String name) {
        for (View row : rows(fragment)) if (name.equals(text(row, R.id.line_status_name))) return row;
        throw new AssertionError("no row for " + name);
    }

    private JsonObject ask(String rid) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "?cid=test&rid=" + rid).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void pickPeriod(LineStatusFragment fragment, int position) {
        fragment.binding.timePicker.performClick();
        ((LineStatusClickListener) shadowOf(fragment.binding.timePicker).getOnClickListener()).popup.performItemClick(position);
    }

    @Test
    public void showsTheServersStatusesForEachPeriodAndExpandsALine() throws Exception {
        startServer("2026-12-18T17:30:00"); // a Friday in the evening peak
        LineStatusFragment fragment = openLineStatus();

        // now: every line, a disrupted one with its status and detail
        List<String> names = new ArrayList<>();
        for (JsonElement e : ask("linestatus").getAsJsonObject("response").getAsJsonObject("now").getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            String name = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().findLineByServerId(line.get("id").getAsString()).name;
            names.add(name);
            if (!line.get("status").getAsString().contains("Good")) {
                View row = row(fragment, name);
                assertEquals(line.get("status").getAsString(), text(row, R.id.line_status_issues_header));
                assertEquals(line.get("detail").getAsString(), text(row, R.id.line_status_issues_description));
                row.performClick(); // collapses to the status alone, and back to its detail
                assertEquals(null, text(row, R.id.line_status_issues_description));
                row.performClick();
                assertEquals(line.get("detail").getAsString(), text(row, R.id.line_status_issues_description));
            }
        }
        assertEquals(names.size(), rows(fragment).size());
        assertEquals(View.VISIBLE, fragment.binding.recyclerView.getVisibility());

        // this weekend and planned: the lines with works, each with its reason
        JsonElement lines = ask("plannedlinestatus").getAsJsonObject("msptl_response").getAsJsonObject("server_response").get("lines");
        pickPeriod(fragment, 1);
        List<String> weekend = new ArrayList<>();
        for (JsonElement e : lines.getAsJsonArray()) {
            JsonObject status = e.getAsJsonObject().getAsJsonObject("weekend").getAsJsonArray("line_statuses").get(0).getAsJsonObject();
            if (!status.get("status").getAsString().contains("Good")) {
                weekend.add(e.getAsJsonObject().get("name").getAsString());
                assertTrue(text(row(fragment, weekend.get(weekend.size() - 1)), R.id.line_status_issues_description).contains(status.get("reason").getAsString()));
            }
        }
        assertEquals(weekend.size(), rows(fragment).size());
        pickPeriod(fragment, 2);
        int planned = 0;
        for (JsonElement e : lines.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            if (line.getAsJsonObject("planned").has("line_statuses")) {
                planned++;
                String reason = line.getAsJsonObject("planned").getAsJsonArray("line_statuses").get(0).getAsJsonObject().get("reason").getAsString();
                assertTrue(text(row(fragment, line.get("name").getAsString()), R.id.line_status_issues_description).contains(reason));
            }
        }
        assertEquals(planned, rows(fragment).size());
    }

    @Test
    public void aPinnedLinesAlertSettingsAreStoredAndSent() throws Exception {
        startServer("2026-12-18T17:30:00");
        LineStatusFragment fragment = openLineStatus();
        AppUtils.markTooltipShown(context, Tooltips.Tooltip.LINE_STATUS_2);
        row(fragment, "Harbour").findViewById(R.id.line_status_alert_image).performClick();
        await(() -> false);
        fragment.binding.settingsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationSettingsFragment2 alerts = (NotificationSettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("NotificationSettings");
        alerts.radioWeekends.performClick();
        await(() -> false);

        assertEquals("harbour", context.getSharedPreferences("LineNotificationPrefs", 0).getString("Lines", null));
        assertEquals("saturday,sunday", context.getSharedPreferences("LineNotificationPrefs", 0).getString("Days", null));
        JsonObject sent = ask("notificationlines&hwid=" + token()).getAsJsonObject("msptl_response").getAsJsonObject("server_response");
        assertEquals("[\"harbour\"]", sent.get("monitor_res_ids").toString());
        assertEquals("[\"Saturday\",\"Sunday\"]", sent.get("monitor_days").toString());
    }

    @Test
    public void aServerFailureShowsTheErrorState() throws Exception {
        LineStatusFragment fragment = openLineStatus(); // no server
        assertEquals(View.VISIBLE, fragment.binding.emptyView.getVisibility());
        assertEquals(View.GONE, fragment.binding.recyclerView.getVisibility());
    }

    @Test
    public void theDeepLinkOpensItsPeriodOnAllLinesAtItsLine() throws Exception {
        startServer("2026-12-16T10:00:00");
        int orchard = 4; // the fifth line of data/network.json
        LineStatusFragment fragment = openBy(new Intent(Intent.ACTION_VIEW, Uri.parse("metro://linestatus/weekend/" + orchard)));

        assertEquals(LineStatusViewModel.TimePeriod.WEEKEND, fragment.viewModel.timePeriod.getValue());
        assertEquals("This weekend", fragment.binding.timePicker.getText().toString());
        assertEquals(1, fragment.binding.pinnedTabs.getSelectedTabPosition());
        assertTrue(text(row(fragment, "Orchard"), R.id.line_status_issues_description).contains("Kingsmead and Fairview"));
    }

    @Test
    public void theLineStatusIntentOpensTheAllTabOverPinnedLines() throws Exception {
        startServer("2026-12-16T10:00:00");
        context.getSharedPreferences("LineNotificationPrefs", 0).edit().putString("Lines", "harbour").commit();
        LineStatusFragment fragment = openBy(new Intent("uk.co.teldera.isubway.intent.action.LINE_STATUS").putExtra("open_all_tab", true));

        assertEquals(1, fragment.binding.pinnedTabs.getSelectedTabPosition());
        assertEquals(ask("linestatus").getAsJsonObject("response").getAsJsonObject("now").getAsJsonArray("lines").size(), rows(fragment).size());
    }

    @Test
    public void pullToRefreshShowsTheNewStatuses() throws Exception {
        startServer("2026-12-18T17:30:00"); // Hillcrest's Friday evening signal failure
        LineStatusFragment fragment = openLineStatus();
        assertEquals("Severe Delays", text(row(fragment, "Hillcrest"), R.id.line_status_issues_header));

        server.setClock(Clock.fixed(LocalDateTime.parse("2026-12-18T19:30:00").atZone(ZoneId.of("Europe/London")).toInstant(), ZoneId.of("Europe/London")));
        fragment.onRefresh(); // the swipe's listener
        await(() -> !fragment.viewModel.refreshing.getValue());
        assertEquals(null, text(row(fragment, "Hillcrest"), R.id.line_status_issues_header));
    }

    @Test
    public void theWidgetCardAndTheCustomisePromptStayDismissed() throws Exception {
        startServer("2026-12-16T10:00:00");
        LineStatusFragment fragment = openLineStatus();
        fragment.binding.recyclerView.findViewById(R.id.status_widget_upsell_dismiss).performClick();
        assertTrue(context.getSharedPreferences("widget_enabled", 0).getBoolean("widget_upsell_dismissed", false));
        rows(fragment);
        assertEquals(null, fragment.binding.recyclerView.findViewById(R.id.status_widget_upsell));

        AppUtils.markTooltipShown(context, Tooltips.Tooltip.LINE_STATUS_2);
        row(fragment, "Harbour").findViewById(R.id.line_status_alert_image).performClick();
        fragment.selectTab(0); // pinned lines: the prompt to customise their alerts
        rows(fragment);
        fragment.binding.recyclerView.findViewById(R.id.customise_notifications_close_button).performClick();
        rows(fragment);
        assertEquals(null, fragment.binding.recyclerView.findViewById(R.id.customise_notifications_button));
        assertTrue(context.getSharedPreferences("LineStatus", 0).getBoolean("customiseDismissed", false));
    }

    @Test
    public void customDaysAndTimesAreStoredAndSent() throws Exception {
        startServer("2026-12-16T10:00:00");
        LineStatusFragment fragment = openLineStatus();
        AppUtils.markTooltipShown(context, Tooltips.Tooltip.LINE_STATUS_2);
        row(fragment, "Harbour").findViewById(R.id.line_status_alert_image).performClick();
        await(() -> false);
        fragment.binding.settingsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationSettingsFragment2 alerts = (NotificationSettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("NotificationSettings");
        alerts.radioCustom.performClick();
        alerts.customEditButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationSettingsFragment custom = (NotificationSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("NotificationCustomSettingsFragment");
        View saturday = custom.getView().findViewById(R.id.circle_saturday);
        saturday.setPressed(true); // a touch on the circle
        saturday.setPressed(false);
        custom.middayCheckBox.performClick(); // of the default weekday peaks and midday, the morning peak alone
        custom.rushPmCheckBox.performClick();
        custom.doneButton.performClick();
        await(() -> false);

        assertEquals("monday,tuesday,wednesday,thursday,friday,saturday", context.getSharedPreferences("LineNotificationPrefs", 0).getString("Days", null));
        assertEquals("Rush+Hour+AM", context.getSharedPreferences("LineNotificationPrefs", 0).getString("Times", null));
        JsonObject sent = ask("notificationlines&hwid=" + token()).getAsJsonObject("msptl_response").getAsJsonObject("server_response");
        assertEquals(6, sent.getAsJsonArray("monitor_days").size());
        assertEquals("[\"rush hour am\"]", sent.get("monitor_times").toString());
    }

    @Test
    public void unpinningTheLastLineStopsItsAlerts() throws Exception {
        startServer("2026-12-16T10:00:00");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS"); // the start registers for pushes
        LineStatusFragment fragment = openLineStatus();
        AppUtils.markTooltipShown(context, Tooltips.Tooltip.LINE_STATUS_2);
        row(fragment, "Harbour").findViewById(R.id.line_status_alert_image).performClick();
        await(() -> false);
        row(fragment, "Harbour").findViewById(R.id.line_status_alert_image).performClick();
        await(() -> false);

        assertEquals("", context.getSharedPreferences("LineNotificationPrefs", 0).getString("Lines", null));
        assertEquals("[]", ask("notificationlines&hwid=" + token()).getAsJsonObject("msptl_response").getAsJsonObject("server_response").get("monitor_res_ids").toString());
    }

    @Test
    public void alertsSetBeforeAreReadBackAndShowTheirPreset() throws Exception {
        startServer("2026-12-16T10:00:00");
        String device = com.google.firebase.installations.FirebaseInstallations.getInstance().getId().getResult();
        ask("notificationstartmonitor&hwid=" + device + "&lines=harbour&days=saturday,sunday&times=All+Day"); // kept from an earlier install
        LineStatusFragment fragment = openLineStatus();
        await(() -> false);
        fragment.binding.settingsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("harbour", context.getSharedPreferences("LineNotificationPrefs", 0).getString("Lines", null));
        assertTrue(((NotificationSettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("NotificationSettings")).radioWeekends.isChecked());
    }
}
