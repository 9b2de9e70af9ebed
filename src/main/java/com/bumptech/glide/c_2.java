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
