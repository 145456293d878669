// Stand-in for Google Play services' com.google.android.gms.location.LocationResult. Play services is
// not on the device; the stand-in FusedLocationProviderClient wraps each android.location fix in one.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    private final List<Location> mLocations;

    LocationResult(List<Location> locations) {
        mLocations = locations;
    }

    /** The newest fix, the last in the list. */
    public Location getLastLocation() {
        return mLocations.isEmpty() ? null : mLocations.get(mLocations.size() - 1);
    }
}
