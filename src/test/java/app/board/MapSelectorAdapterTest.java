package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldera.tube.Market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.transit.DrawableSpec;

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
}
