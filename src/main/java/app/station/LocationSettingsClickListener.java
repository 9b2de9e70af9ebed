package app.station;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * kind 0 opens the system location source settings screen. Any other kind takes no action when the
 * dialog button is pressed.
 */
public final class LocationSettingsClickListener implements android.content.DialogInterface.OnClickListener {
   public final int kind;
   public final LocationSettingsFragment host;

   public LocationSettingsClickListener(final LocationSettingsFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
      switch (this.kind) {
         case 0:
            float defaultFactor = LocationSettingsFragment.DEFAULT_FACTOR;
            this.host.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            break;
         default:
            defaultFactor = LocationSettingsFragment.DEFAULT_FACTOR;
      }

   }
}
