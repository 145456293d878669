package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A fused location client whose last-location task fails, as when the location service errs. */
public class FailingLocationClient extends FusedLocationProviderClient {

    public FailingLocationClient(Context context) {
        super(context);
    }

    @Override
    public Task<Location> getLastLocation() {
        return Tasks.forException(new IllegalStateException("location service error"));
    }
}
