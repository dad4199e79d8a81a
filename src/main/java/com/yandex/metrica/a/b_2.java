/*
 * Holds one LocationListener; each time its a method receives a Location, it calls fix.trace() and
 * passes that Location unchanged to onLocationChanged.
 */
package com.yandex.metrica.a;

import android.location.Location;
import android.location.LocationListener;

import com.google.android.gms.e.f;

import unnamed.fix;

class b_2 implements f<Location> {

    private final LocationListener a;

    b_2(LocationListener listener) {
        this.a = listener;
    }

    @Override
    public void a(Location location) {
        String message = "onSuccess: " + location;
        fix.trace();
        this.a.onLocationChanged(location);
    }
}
