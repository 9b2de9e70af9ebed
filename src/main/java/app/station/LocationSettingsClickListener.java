/*
 * Dialog button handler chosen by kind: kind 0 opens the system location source settings screen
 * from the host fragment. Any other kind only reads a static field and changes nothing.
 */
package app.station;

import android.content.DialogInterface;
import android.content.Intent;

public final class LocationSettingsClickListener implements android.content.DialogInterface.OnClickListener {
   public final int kind;
   public final ToolbarFragment host;

   public LocationSettingsClickListener(final ToolbarFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
      switch (this.kind) {
         case 0:
            float defaultFactor = ToolbarFragment.elevation;
            this.host.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            break;
         default:
            defaultFactor = ToolbarFragment.elevation;
      }

   }
}
