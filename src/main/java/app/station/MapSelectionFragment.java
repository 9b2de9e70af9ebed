/*
 * Shows a grid of the configured maps so the user can pick one. onCreate takes the selected index
 * from the activity-scoped MapViewModel, and onCreateView builds one DrawableSpec (icon, label
 * string, config index) per map for a MapSelectorAdapter, with item clicks going to
 * PopupItemClickListener. navigateToMap plays a slide-down animation on the view before leaving,
 * and switches straight to "MXMapFragment" when there is no activity or the animation setup
 * throws. When the beta map flag is on and its tooltip has not been seen, a deferred task is
 * posted 800 ms after the view is created.
 */
package app.station;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import app.board.MapSelectorAdapter;
import config.RemoteConfig;
import app.marker.DeferredTask;
import app.transit.ConfigManager;
import app.transit.DrawableSpec;
import app.transit.MapConfig;
import uk.co.teldera.isubway.viewmodel.MapViewModel;

import com.teldera.tube.Market.R;

import java.util.ArrayList;

import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;

public class MapSelectionFragment extends BaseNavFragment
{
    public static final int DEFAULT_INDEX = 0;
    public MapViewModel viewModel;
    /**
     * Stays 0 when the ViewModel has no current map yet; onCreateView passes it to the adapter as
     * the selected entry.
     */
    public int selectedIndex = DEFAULT_INDEX;
    public MapSelectorAdapter adapter;
    public com.skydoves.balloon.Balloon tooltip = null;

    @Override public final void navigateToMap()
    {
        if(getActivity() != null) {
            try {
                // The layout's slide-down animation is reused but its duration is forced to the
                // platform short animation time.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                animation.setAnimationListener(new MapAnimationEndListener(MapSelectionFragment.this, 0));
                if (getView() != null) {
                    getView().startAnimation(animation);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure while setting up the animation still leaves the selector by
                // switching fragments directly.
                getHomeActivity().switchFragment("MXMapFragment", null, null);
            }
        } else {
            getHomeActivity().switchFragment("MXMapFragment", null, null);
        }
    }

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // Activity scope lets this fragment read the same current-map value that other
            // fragments in the activity use.
            viewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);
            if(viewModel.getCurrentMap().getValue() != null)
                selectedIndex = viewModel.getCurrentMap().getValue();
        }
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_map_selection, container, false);
        ImageButton closeMapSelector = view.findViewById(R.id.map_selector_close_button);
        closeMapSelector.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 18));

        GridView gridView = view.findViewById(R.id.map_selection_gridview);

        Context context = getContext();
        int length = 0;
        ArrayList<DrawableSpec> specList = new ArrayList<>();
        if(ConfigManager.getInstance().mapConfigs.length != 0 || ConfigManager.getInstance().mapConfigs != null)
        {
            // Without the beta map flag, the last configured map is left out
            if(!RemoteConfig.getInstance().getBoolean("beta_map_enabled")){
                // Example: with 4 configs and the flag off, only indices 0 to 2 get grid entries.
                // With no configs and the flag off, length becomes -1 and the loop does not run.
                length = ConfigManager.getInstance().mapConfigs.length - 1;
            } else
                length = ConfigManager.getInstance().mapConfigs.length;

            for (int i = 0; i < length; i++)
            {
                MapConfig mapConfig = ConfigManager.getInstance().getMapConfig(i, getContext());

                // Any id not listed keeps the metro label, and "zonal" reuses the tube label.
                int resourceString = R.string.metro;
                switch (mapConfig.getId()){
                    case "subway":
                        resourceString = R.string.subway;
                        break;
                    case "beta":
                        resourceString = R.string.beta;
                        break;
                    case "rail":
                        resourceString = R.string.rail;
                        break;
                    case "tube":
                        resourceString = R.string.tube;
                        break;
                    case "metro":
                        resourceString = R.string.metro;
                        break;
                    case "zonal":
                        resourceString = R.string.tube;
                        break;
                    case "night":
                        resourceString = R.string.night;
                        break;
                }

                Drawable map_image = null;
                // Only beta, rail and night have their own icons; zonal and every other id get the
                // zonal icon.
                switch (mapConfig.getId()){
                    case "beta":
                        map_image = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_mapdrawer_beta, null);
                        break;
                    case "rail":
                        map_image = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_mapdrawer_rail, null);
                        break;
                    case "zonal":
                        map_image = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_mapdrawer_zonal, null);
                        break;
                    case "night":
                        map_image = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_mapdrawer_night, null);
                        break;
                    default:
                        map_image = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_mapdrawer_zonal, null);
                }
                // The config index i is stored with the spec so a grid position maps back to its
                // config.
                specList.add(new DrawableSpec(map_image, resourceString, i));
            }
        }

        adapter = new MapSelectorAdapter(context, selectedIndex, specList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new PopupItemClickListener(this, 1));

        if (RemoteConfig.getInstance().getBoolean("beta_map_enabled") &&
                getContext() != null && !AppUtils.hasSeenTooltip(getContext(), Tooltips.Tooltip.BETA_MAP_SWITCH)) {
            final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            // Posted on the main looper with an 800 ms delay, so it runs after the grid has had
            // time to lay out.
            mainThreadHandler.postDelayed(new DeferredTask(MapSelectionFragment.this, 8), 800);
        }
        return view;
    }
}
