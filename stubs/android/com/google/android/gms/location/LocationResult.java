// Stand-in for Google Play services' com.google.android.gms.location.LocationResult. Play services is
// not on the device; the stand-in FusedLocationProviderClient wraps each android.location fix in one.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {
    private final Location mLocation;

    LocationResult(Location location) {
        mLocation = location;
    }

    public Location getLastLocation() {
        return mLocation;
    }
}
