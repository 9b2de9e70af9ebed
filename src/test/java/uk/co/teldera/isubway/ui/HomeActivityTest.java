package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.teldera.tube.Market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import app.map.MapFragment;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeActivityTest {

    private static HomeActivity start(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        try {
            // the station data loads on the application's own thread
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void startsToTheMapWithItsDrawer() {
        HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        assertTrue(activity.currentFragment() instanceof MapFragment);
        assertTrue(activity.drawer.getDrawerItemById(R.id.drawer_map).selected);
        activity.toggleDrawer();
        // the drawer slides in as the window draws its frames
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.isDrawerOpen());
    }

    @Test
    public void drawerItemOpensItsScreenAndBackReturnsToTheMap() {
        HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.drawer_line_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LineStatusFragment", activity.currentFragment().getTag());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.currentFragment() instanceof MapFragment);
    }

    @Test
    public void deepLinkReachesItsTarget() {
        HomeActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("metro://linestatus/weekend")));
        assertEquals("LineStatusFragment", activity.currentFragment().getTag());
        assertEquals(1, activity.currentFragment().getArguments().getInt("lineTab"));
    }

    @Test
    public void sideMenuPageLoadsTheLinkOfItsRemoteEntry() {
        HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.drawer_promo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView page = activity.findViewById(R.id.webview_promo);
        assertEquals("http://127.0.0.1:8099/pages/promo.html", shadowOf(page).getLastLoadedUrl());
    }

    /** The web screen a drawer item started, with its toolbar title and loaded page. */
    private static Activity webScreen(Class<? extends Activity> screen, Intent started, String title, int page) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        assertEquals(title, ((Toolbar) activity.findViewById(R.id.sub_terms_toolbar)).getTitle().toString());
        WebView web = activity.findViewById(R.id.sub_terms_webview);
        assertEquals(activity.getString(page), shadowOf(web).getLastLoadedUrl());
        return activity;
    }

    @Test
    public void plannedServiceChangesShowTheirPageAndBackCloses() {
        HomeActivity home = start(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.drawer_planned_service_changes).performClick();
        Activity planned = webScreen(ServiceStatusPlannedWebviewActivity.class, shadowOf(home).getNextStartedActivity(),
                "Planned service changes", R.string.planned_service_changes_url);
        planned.onBackPressed();
        assertTrue(planned.isFinishing());
    }

    @Test
    public void cardBalanceShowsItsPageAndItsResultMarksTheMap() {
        HomeActivity home = start(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.drawer_balance).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        webScreen(OysterWebViewActivity.class, started, "Card balance", R.string.card_balance_url).onBackPressed();
        shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(R.id.drawer_map, home.selectedItem);
    }

    @Test
    public void aMessageOpenedOntoThePlannedPageShowsOnce() {
        Intent message = new Intent().putExtra("mxd_title", "Orchard line").putExtra("mxd_body", "Closed this weekend");
        ActivityController<ServiceStatusPlannedWebviewActivity> planned = Robolectric.buildActivity(ServiceStatusPlannedWebviewActivity.class, message).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Orchard line", shadowOf(dialog).getTitle().toString());
        assertEquals("Closed this weekend", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        planned.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
