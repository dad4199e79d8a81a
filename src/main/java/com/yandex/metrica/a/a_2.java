/*
 * LocationCallback that holds one LocationListener and, on each onLocationResult, calls
 * fix.trace() and passes the value returned by the result's a() call to onLocationChanged.
 */
package com.yandex.metrica.a;

import android.location.LocationListener;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import unnamed.fix;

class a_2 extends LocationCallback {
    private final LocationListener a;

    a_2(LocationListener listener) {
        this.a = listener;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        String message = "onLocationResult: " + locationResult;
        fix.trace();
        a.onLocationChanged(locationResult.a());
    }
}
