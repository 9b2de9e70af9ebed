/*
 * Click handler for the route planner result screen, with the action chosen by kind. Kind 0
 * returns to the map, kind 1 opens the affiliate link read from remote config, and kind 2 switches
 * to the result map fragment. Any other kind logs an analytics event and toggles the current route
 * result as a favourite.
 */
package app.station;

import fragments.RoutePlannerResultFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import app.analytics.Analytics;
import config.RemoteConfig;
import app.route.RoutePlanResult;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.utils.AppUtils;

public final class RoutePlannerClickListener implements View.OnClickListener {
   public final int kind;
   public final RoutePlannerResultFragment host;

   public RoutePlannerClickListener(final RoutePlannerResultFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onClick(final View view) {
      switch (this.kind) {
         case 0:
            int initialIndex = RoutePlannerResultFragment.INITIAL_INDEX;
            this.host.navigateToMap();
            break;
         case 1:
            initialIndex = RoutePlannerResultFragment.INITIAL_INDEX;
            String link = RemoteConfig.getInstance().getString("furthr_affiliate_link");
            // The link opens only when some installed app can handle it; otherwise the click does
            // nothing.
            if (AppUtils.canHandleUrl(this.host.getActivity().getPackageManager(), link)) {
               this.host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(RemoteConfig.getInstance().getString("furthr_affiliate_link"))));
            }
            break;
         case 2:
            initialIndex = RoutePlannerResultFragment.INITIAL_INDEX;
            this.host.getHomeActivity().switchFragment("RoutePlannerResultMapFragment", null, null);
            break;
         default:
            initialIndex = RoutePlannerResultFragment.INITIAL_INDEX;
            Analytics.logEvent("Route Planner Result Undo Favourite");
            FavouriteManager.getInstance();
            // The route is the view model's current value, which is null if none has been set; it
            // is passed with the host's snackbar layout, favourite button and navigation listener.
            RoutePlanResult route = (RoutePlanResult)this.host.viewModel.routeResult.getValue();
            Context context = this.host.getContext();
            View banner = this.host.snackBarLayout;
            ImageButton button = this.host.favouriteButton;
            RoutePlannerClickListener listener = this.host.navigationListener;
            FavouriteManager.toggleFavourite(true, route, context, banner, button, listener);
      }

   }
}
