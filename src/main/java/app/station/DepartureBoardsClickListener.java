/*
 * Click handler for the departure boards screen, with its behaviour chosen by kind: kind 0 returns
 * to the map, and any other kind expands or collapses the station status detail panel. The panel
 * toggles only while the status message is neither "Open" nor "REQUESTING". The arrow points up
 * when the panel opens and down when it closes. Every access to the host's binding is checked for
 * null, so a click after the binding is cleared throws NullPointerException.
 */
package app.station;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.FragmentDepartureBoardsBinding;
import androidx.appcompat.widget.StationStatusBinding;

import com.teldera.tube.Market.R;

import kotlin.jvm.internal.Intrinsics;
import uk.co.teldera.isubway.ui.DepartureBoardsFragment;

public final class DepartureBoardsClickListener implements View.OnClickListener {
   public final int kind;
   public final DepartureBoardsFragment host;

   public DepartureBoardsClickListener(final DepartureBoardsFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onClick(final View view) {
      switch (this.kind) {
         case 0:
            int defaultIndex = DepartureBoardsFragment.DEFAULT_INDEX;
            this.host.navigateToMap();
            break;
         default:
            defaultIndex = DepartureBoardsFragment.DEFAULT_INDEX;
            FragmentDepartureBoardsBinding statusBinding = this.host.binding;
            Intrinsics.checkNotNull(statusBinding);
            // The text is compared by exact, case-sensitive equality, so "open" or any other
            // status text still lets the panel toggle.
            if (!Intrinsics.areEqual(((TextView)((StationStatusBinding)statusBinding.stationStatus).statusInfoMessage).getText(), "Open") && !Intrinsics.areEqual(((TextView)((StationStatusBinding)statusBinding.stationStatus).statusInfoMessage).getText(), "REQUESTING")) {
               FragmentDepartureBoardsBinding binding = this.host.binding;
               Intrinsics.checkNotNull(binding);
               // 8 is View.GONE and 0 is View.VISIBLE: a gone panel is shown, and a panel in any
               // other state, visible or invisible, is hidden.
               int visibility = 8;
               if (((LinearLayout)((StationStatusBinding)binding.stationStatus).stationStatusDetailView).getVisibility() == 8) {
                  binding = this.host.binding;
                  Intrinsics.checkNotNull(binding);
                  ((ImageView)((StationStatusBinding)binding.stationStatus).stationStatusArrow).setImageResource(R.drawable.arrow_up);
                  visibility = 0;
               } else {
                  binding = this.host.binding;
                  Intrinsics.checkNotNull(binding);
                  ((ImageView)((StationStatusBinding)binding.stationStatus).stationStatusArrow).setImageResource(R.drawable.arrow_down);
               }

               binding = this.host.binding;
               Intrinsics.checkNotNull(binding);
               ((LinearLayout)((StationStatusBinding)binding.stationStatus).stationStatusDetailView).setVisibility(visibility);
            }
      }

   }
}
