/*
 * Click handler for the street map screen: kind 0 opens walking directions from the current
 * location to the station in an external maps app, and any other kind goes back through the host's
 * navigateToMap. The intent is started only if some activity resolves it. Otherwise a short toast
 * reports that no maps app is installed.
 */
package app.station;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.teldera.tube.Market.R;

import java.util.Locale;

public final class DirectionsClickListener implements View.OnClickListener {
   public final int kind;
   public final StreetMapFragment host;

   public DirectionsClickListener(final StreetMapFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onClick(final View view) {
      switch (this.kind) {
         case 0:
            int defaultKind = StreetMapFragment.defaultKind;
            // %s formats each Double with toString, so the coordinates keep a dot as the decimal
            // separator whatever the default locale.
            Uri uri = Uri.parse(String.format(Locale.getDefault(), "https://maps.google.com/maps?saddr=Current+Location&daddr=%s,%s&directionsmode=walking&dirflg=w", Double.valueOf(this.host.station.latitude), Double.valueOf(this.host.station.longitude)));
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            if (intent.resolveActivity(this.host.getActivity().getPackageManager()) != null) {
               this.host.startActivity(intent);
            } else {
               Toast.makeText(this.host.getContext(), this.host.getString(R.string.no_maps_installed), 0).show();
            }
            break;
         default:
            defaultKind = StreetMapFragment.defaultKind;
            this.host.navigateToMap();
      }

   }
}
