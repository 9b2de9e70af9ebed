/*
 * Observes favourites state and the scrolling of the favourite routes screen, with the observed
 * type chosen by kind. Kind 0 receives the remove-mode flag. Kinds 1 and above receive a station
 * status and only refresh the station cards. Scrolling asks the adapter to load results for each
 * route row on screen, using the current map from the host's view model.
 */
package app.station;

import android.content.Context;
import android.graphics.Rect;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.board.FavouriteRoutesAdapter;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.viewmodel.FavouritesViewModel;

public final class FavouriteRoutesListener implements Observer, NestedScrollView.OnScrollChangeListener {
   public final int kind;
   public final FavouriteRoutesFragment host;

   public FavouriteRoutesListener(final FavouriteRoutesFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onChanged(final Object value) {
      switch (this.kind) {
         case 0:
            Boolean removeMode = (Boolean)value;
            int noSource = FavouriteRoutesFragment.NO_SOURCE;
            this.host.updateStationCards();
            FavouriteRoutesAdapter adapter = this.host.routesAdapter;
            adapter.removeMode = removeMode;
            // Every row is rebound with the TRUE payload so the adapter can apply the mode change
            // as a partial update; swiping follows the same flag.
            adapter.notifyItemRangeChanged(0, adapter.routes.size(), Boolean.TRUE);
            this.host.setSwipeEnabled(removeMode);
            this.host.updateEditMode();
            break;
         case 1:
            FavouritesViewModel.StationStatus status = (FavouritesViewModel.StationStatus)value;
            int sourceValue = FavouriteRoutesFragment.NO_SOURCE;
            this.host.updateStationCards();
            break;
         default:
            FavouritesViewModel.StationStatus otherStatus = (FavouritesViewModel.StationStatus)value;
            int otherSource = FavouriteRoutesFragment.NO_SOURCE;
            this.host.updateStationCards();
      }

   }

   @Override
   public final void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      int noSource = FavouriteRoutesFragment.NO_SOURCE;
      Rect rect = new Rect();
      RecyclerView list = this.host.routesList;
      // Nothing is loaded while the list, its adapter or its items are missing.
      if (list != null && list.getAdapter() != null && this.host.routesList.getAdapter().getItemCount() > 0) {
         // load results only for routes currently visible on screen
         for (int i = 0; i < this.host.routesList.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = this.host.routesList.findViewHolderForAdapterPosition(i);
            // Positions that are not laid out have no holder and are skipped. getLocalVisibleRect
            // is true when any part of the row is visible, so partly visible rows load too.
            if (holder != null && holder.itemView.getLocalVisibleRect(rect)) {
               FavouriteRoutesAdapter adapter = this.host.routesAdapter;
               Context context = this.host.getContext();
               ((Integer)this.host.routesViewModel.getCurrentMap().getValue()).intValue();
               adapter.loadRouteResult(context, DataManagerHolder.get(), (Integer)this.host.routesViewModel.getCurrentMap().getValue(), (FavouriteRoute)adapter.routes.get(i));
            }
         }
      }
   }
}
