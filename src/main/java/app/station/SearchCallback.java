/*
 * Callbacks for the journey planner screen, with the observed value chosen by kind: kind 0
 * receives a searched location, other kinds receive the keyboard height, and onSuccess receives a
 * device location fix. A chosen location fills whichever of the from and to fields has focus.
 * Focus then moves to the other field if it is empty; if both are filled, the keyboard is hidden
 * and the plan button takes focus. The keyboard height moves the plan button between the top and
 * the bottom of the screen. A location fix inside the service area becomes the start location, and
 * one outside it shows a snackbar instead.
 */
package app.station;

import android.location.Location;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Observer;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.ui.view.SnackbarAdjustmentBehaviour;
import uk.co.teldera.isubway.utils.AppUtils;

public final class SearchCallback implements Observer, OnSuccessListener {
   public final int kind;
   public final PlannerFragment host;

   public SearchCallback(final PlannerFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onChanged(final Object value) {
      switch (this.kind) {
         case 0:
            SearchableLocation location = (SearchableLocation)value;
            // The focused field decides where the location goes. When neither field has focus, a
            // non-null location fills the end if the from field already has text, and the start
            // otherwise.
            if (this.host.fromStationField.hasFocus()) {
               this.host.setStartLocation(location);
               if (this.host.toStationField.getText().length() == 0) {
                  this.host.toStationField.requestFocus();
               } else {
                  InputMethodManager fromManager = (InputMethodManager)this.host.getActivity().getSystemService("input_method");
                  fromManager.hideSoftInputFromWindow(this.host.fromStationField.getWindowToken(), 0);
                  this.host.planRouteFab.setFocusableInTouchMode(true);
                  this.host.planRouteFab.requestFocus();
                  // Once both ends are set, the search query is reset to empty.
                  this.host.routeViewModel.query.postValue("");
               }
            } else if (this.host.toStationField.hasFocus()) {
               this.host.setEndLocation(location);
               if (this.host.fromStationField.getText().length() == 0) {
                  this.host.fromStationField.requestFocus();
               } else {
                  InputMethodManager toManager = (InputMethodManager)this.host.getActivity().getSystemService("input_method");
                  toManager.hideSoftInputFromWindow(this.host.toStationField.getWindowToken(), 0);
                  this.host.planRouteFab.setFocusableInTouchMode(true);
                  this.host.planRouteFab.requestFocus();
                  this.host.routeViewModel.query.postValue("");
               }
            } else if (location != null && this.host.fromStationField != null) {
               if (this.host.fromStationField.getText().length() > 0) {
                  this.host.setEndLocation(location);
               } else {
                  this.host.setStartLocation(location);
               }
            }

            if (location != null) {
               // Only locations whose type is one of the first three enum constants, in
               // declaration order, are saved as recents; reordering that enum changes which ones
               // are saved.
               int ordinal = location.getType().ordinal();
               if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                  FavouriteManager.addRecent(location, this.host.getContext());
               }
            }

            // Runs for every selection, including null, so the button reflects the current start
            // and end.
            this.host.updatePlanButton();
            break;
         default:
            Integer keyboardHeight = (Integer)value;
            int defaultValue = PlannerFragment.DEFAULT_VALUE;
            AppUtils.logDebug("d", "getKeyboardVisible [" + keyboardHeight + "]");
            // Skipped while the button is missing or the fragment is detached.
            if (this.host.planRouteFab != null && this.host.getContext() != null) {
               CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)this.host.planRouteFab.getLayoutParams();
               // With the keyboard up, the button is pinned to the top and its behaviour is
               // removed. Its top margin becomes the height left above the keyboard less the
               // button's height: a 1800 px root with a 700 px keyboard leaves 1100. When that
               // space is shorter than the button, the bottom margin is used instead.
               if (keyboardHeight.intValue() > 0) {
                  // Gravity.TOP | Gravity.END
                  layoutParams.gravity = 8388661;
                  layoutParams.setBehavior(null);
                  int visibleHeight = this.host.getView().getHeight() - keyboardHeight.intValue();
                  int topMargin = visibleHeight < this.host.planRouteFab.getHeight() ? layoutParams.bottomMargin : visibleHeight - this.host.planRouteFab.getHeight();
                  layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
               } else {
                  // Gravity.BOTTOM | Gravity.END
                  layoutParams.gravity = 8388693;
                  // Restores the snackbar behaviour that was removed while the keyboard was up.
                  layoutParams.setBehavior(new SnackbarAdjustmentBehaviour(this.host.getContext(), null));
                  int leftMargin = layoutParams.leftMargin;
                  int bottomMargin = layoutParams.bottomMargin;
                  // Resets the top margin to the bottom margin's value, undoing the top offset set
                  // above; for example, a 48 px bottom margin also becomes the top margin.
                  layoutParams.setMargins(leftMargin, bottomMargin, layoutParams.rightMargin, bottomMargin);
               }

               // Reassigning the params applies the changes and requests a new layout.
               this.host.planRouteFab.setLayoutParams(layoutParams);
            }
      }

   }

   @Override
   public final void onSuccess(Object value) {
      Location location = (Location)value;
      int defaultValue = PlannerFragment.DEFAULT_VALUE;
      // A null fix changes nothing.
      if (location != null) {
         LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
         double[] fixedLocation = AppUtils.debugLocation;
         // A two-element AppUtils.debugLocation replaces the device position. An array of any
         // other length is ignored.
         if (fixedLocation != null && fixedLocation.length == 2) {
            latLng = new LatLng(AppUtils.debugLocation[0], AppUtils.debugLocation[1]);
         }

         // The service-area check uses the final coordinates, so a debug location is checked the
         // same way as a real one.
         if (!AppUtils.isInServiceArea(latLng.latitude, latLng.longitude)) {
            if (this.host.getContext() != null) {
               Snackbar.make(this.host.getView(), this.host.getString(R.string.wrong_current_location_NYC, this.host.getString(R.string.city)), 0).show();
            }
         } else {
            // Two separate current-location objects are built from the same coordinates: one is
            // stored on the view model and the other is passed to the field setter.
            this.host.plannerViewModel.startLocation = this.host.createCurrentLocation(latLng);
            this.host.setStartLocation(this.host.createCurrentLocation(latLng));
         }
      }
   }
}
