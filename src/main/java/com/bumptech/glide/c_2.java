package com.bumptech.glide;

/**
 * Helpers called by short names; s gives the distance in metres between two points, D a
 * drawable resource of the context's theme, F asks for the last known location.
 */
public final class c_2 {
    public static int s(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        android.location.Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return Math.round(results[0]);
    }

    /** Whether location is on; when it is off and ask is true, offers the location settings. */
    public static boolean Q(android.app.Activity activity, boolean ask) {
        if (activity == null) {
            return false;
        }
        android.location.LocationManager manager = (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        boolean enabled = manager != null && (manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
        if (!enabled && ask) {
            new android.app.AlertDialog.Builder(activity, com.teldera.tube.Market.R.style.MaterialAlertDialog)
                    .setTitle(com.teldera.tube.Market.R.string.enable_location_title)
                    .setMessage(com.teldera.tube.Market.R.string.enable_location_message)
                    .setPositiveButton(com.teldera.tube.Market.R.string.yes, (dialog, which) ->
                            activity.startActivity(new android.content.Intent("android.settings.LOCATION_SOURCE_SETTINGS")))
                    .setNegativeButton(com.teldera.tube.Market.R.string.no, null)
                    .show();
        }
        return enabled;
    }

    public static android.graphics.drawable.Drawable D(android.content.Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }

    /** Asks for the last known location; listener, when there is one, is handed it. */
    public static void F(android.content.Context context, com.google.android.gms.tasks.OnSuccessListener<android.location.Location> listener) {
        com.google.android.gms.tasks.Task<android.location.Location> task = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context).getLastLocation();
        if (listener != null) {
            task.addOnSuccessListener(listener);
        }
    }
}
