package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.teldera.isubway.ui.view.HorizontalRouteSchematicView;

/**
 * The views of favourites_route_layout (a saved route's row) that the favourites list binds.
 */
public final class DepartureRowBinding {
    public final RelativeLayout rootView;
    public final TextView descriptionText;
    public final LinearLayout removeLayout;
    public final TextView routeTimeText;
    public final LinearLayout routeTimeLayout;
    public final TextView endTimeText;
    public final ImageView liveStatusImage;
    public final LinearLayout liveStatusLayout;
    public final TextView liveStatusText;
    public final TextView startTimeText;
    public final TextView favouriteTitle;
    public final ImageView routePreviewImage;
    public final HorizontalRouteSchematicView routeSchematic;
    public final RelativeLayout schematicTimesLayout;

    public DepartureRowBinding(RelativeLayout rootView, TextView descriptionText, ImageView removeImage, LinearLayout removeLayout,
                               TextView removeText, TextView routeTimeText, LinearLayout routeTimeLayout, TextView endTimeText,
                               ImageView liveStatusImage, LinearLayout liveStatusLayout, TextView liveStatusText, TextView startTimeText,
                               TextView favouriteTitle, ImageView routePreviewImage, HorizontalRouteSchematicView routeSchematic,
                               RelativeLayout schematicTimesLayout) {
        this.rootView = rootView;
        this.descriptionText = descriptionText;
        this.removeLayout = removeLayout;
        this.routeTimeText = routeTimeText;
        this.routeTimeLayout = routeTimeLayout;
        this.endTimeText = endTimeText;
        this.liveStatusImage = liveStatusImage;
        this.liveStatusLayout = liveStatusLayout;
        this.liveStatusText = liveStatusText;
        this.startTimeText = startTimeText;
        this.favouriteTitle = favouriteTitle;
        this.routePreviewImage = routePreviewImage;
        this.routeSchematic = routeSchematic;
        this.schematicTimesLayout = schematicTimesLayout;
    }
}
