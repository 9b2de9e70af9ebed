package app.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;

/** The line status screen and its alert settings, opened from the drawer, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LineStatusFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;
    private HomeActivity activity;

    @After
    public void stopServer() {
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
        activity.selectDrawerItem(R.id.drawer_line_status, null);
        LineStatusFragment fragment = (LineStatusFragment) activity.getSupportFragmentManager().findFragmentByTag("LineStatusFragment");
        fragment.selectTab(1);
        await(() -> !fragment.viewModel.refreshing.getValue());
        return fragment;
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
            String name = kotlinx.serialization.json.internal.k_2.d().findLineByServerId(line.get("id").getAsString()).name;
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
        String token = com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult();
        JsonObject sent = ask("notificationlines&hwid=" + token).getAsJsonObject("msptl_response").getAsJsonObject("server_response");
        assertEquals("[\"harbour\"]", sent.get("monitor_res_ids").toString());
        assertEquals("[\"Saturday\",\"Sunday\"]", sent.get("monitor_days").toString());
    }

    @Test
    public void aServerFailureShowsTheErrorState() throws Exception {
        LineStatusFragment fragment = openLineStatus(); // no server
        assertEquals(View.VISIBLE, fragment.binding.emptyView.getVisibility());
        assertEquals(View.GONE, fragment.binding.recyclerView.getVisibility());
    }
}
