// Stand-in for Google Play services' com.google.android.gms.location.LocationServices. Google Play
// services is not on the device (the real client fails with "API: LocationServices.API is not
// available on this device"), so this hands out the stand-in client built on LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
