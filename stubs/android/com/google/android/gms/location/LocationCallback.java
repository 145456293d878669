// Stand-in for Google Play services' com.google.android.gms.location.LocationCallback. Play services is
// not on the device; the stand-in FusedLocationProviderClient calls this with each fix from
// android.location.LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public abstract void onLocationResult(LocationResult locationResult);
}
