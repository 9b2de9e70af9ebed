/*
 * Click handler chosen by kind: kind 0 returns through the host's navigateToMap. Any other kind
 * opens search in the map-centre mode.
 */
package app.station;

import android.view.View;

import uk.co.teldera.isubway.ui.MapCentreFragment;
import uk.co.teldera.isubway.ui.SearchActivity;

public final class SearchClickListener implements View.OnClickListener {
   public final int kind;
   public final MapCentreFragment host;

   public SearchClickListener(final MapCentreFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onClick(final View view) {
      switch (this.kind) {
         case 0:
            int none = MapCentreFragment.NONE;
            this.host.navigateToMap();
            break;
         default:
            none = MapCentreFragment.NONE;
            this.host.openSearch(SearchActivity.SearchType.TYPE_MAP_CENTER);
      }

   }
}
