// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest. Play services is
// not on the device (see FusedLocationProviderClient here); this keeps what the callers set, for the
// stand-in client to hand on to android.location.LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mInterval;
    private int mNumUpdates = Integer.MAX_VALUE;

    /** The stand-in client always listens on both GPS and network, as high accuracy does. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    /** LocationManager takes one interval; the stand-in client passes setInterval's. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    public int getNumUpdates() {
        return mNumUpdates;
    }
}
