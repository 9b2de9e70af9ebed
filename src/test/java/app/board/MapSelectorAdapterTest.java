package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldera.tube.Market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.subway.SubwayApplication;
import app.transit.DrawableSpec;
import uk.co.teldera.isubway.ui.BetaFeedbackActivity;
import uk.co.teldera.isubway.ui.HomeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MapSelectorAdapterTest {

    @Test
    public void namesEachMapAndMarksTheCurrentOne() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<DrawableSpec> options = new ArrayList<>();
        options.add(new DrawableSpec(app.getDrawable(R.drawable.icon_mapdrawer_zonal), R.string.metro, 0));
        options.add(new DrawableSpec(app.getDrawable(R.drawable.icon_mapdrawer_night), R.string.night, 1));
        MapSelectorAdapter adapter = new MapSelectorAdapter(app, 1, options);

        View metro = adapter.getView(0, null, null);
        View night = adapter.getView(1, null, null);

        assertEquals("Metro", ((TextView) metro.findViewById(R.id.map_selector_title)).getText().toString());
        assertEquals("Night", ((TextView) night.findViewById(R.id.map_selector_title)).getText().toString());
        assertNull(((ImageView) metro.findViewById(R.id.map_selector_image)).getBackground());
        assertNotNull(((ImageView) night.findViewById(R.id.map_selector_image)).getBackground());
    }

    @Test
    @Config(application = SubwayApplication.class)
    public void theMapChoiceOffersTheBetaMapWithItsFeedbackButton() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the station data loads on the application's own thread
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.toolbar_map_selection_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView choice = activity.findViewById(R.id.map_selection_gridview);
        View beta = choice.getAdapter().getView(2, null, choice);
        assertEquals("Beta", ((TextView) beta.findViewById(R.id.map_selector_title)).getText().toString());
        choice.performItemClick(beta, 2, 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View feedback = activity.findViewById(R.id.feedback_fab);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        assertEquals(BetaFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
