// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient.
// Google Play services is not on the device, so this hands on to android.location.LocationManager
// over the GPS and network providers, and answers with Tasks from the served play-services-tasks.
// Callers check the location permissions before calling.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager mLocationManager;

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the enabled GPS and network providers, or null when there is none. */
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            if (mLocationManager.isProviderEnabled(provider)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return Tasks.forResult(best);
    }

    /**
     * Listens on the enabled GPS and network providers, on the given looper, and passes each fix to
     * the callback until the request's number of updates has been delivered.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        final int[] remaining = {request.getNumUpdates()};
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Both providers may have a fix queued when the last one wanted arrives.
                if (remaining[0] <= 0) {
                    return;
                }
                remaining[0]--;
                if (remaining[0] == 0) {
                    mLocationManager.removeUpdates(this);
                }
                callback.onLocationResult(new LocationResult(location));
            }
        };
        for (String provider : PROVIDERS) {
            if (mLocationManager.isProviderEnabled(provider)) {
                mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            }
        }
    }
}
