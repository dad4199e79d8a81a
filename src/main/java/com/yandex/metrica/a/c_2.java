/*
 * Implements d_2 on top of FusedLocationProviderClient, passing locations on to one
 * LocationListener. a() registers a b_2 that forwards a delivered Location. a(priority) requests
 * repeated updates at the interval e and the mapped priority, and they arrive through callback c
 * on looper d. b() removes that same callback.
 */
package com.yandex.metrica.a;

import android.content.Context;
import android.location.LocationListener;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

import unnamed.fix;

public class c_2 implements d_2 {

    public enum b_2 {
        PRIORITY_NO_POWER,
        PRIORITY_LOW_POWER,
        PRIORITY_BALANCED_POWER_ACCURACY,
        PRIORITY_HIGH_ACCURACY
    }

    private final FusedLocationProviderClient a;
    private final LocationListener b;
    private final Looper d;
    private final long e;
    private final LocationCallback c;

    /**
     * @param context A {@link Context}.
     * @param locationListener The callback that receives new locations.
     * @param looper The {@link Looper} to run callback on.
     * @param interval The interval set on the location request.
     */
    public c_2(Context context, LocationListener locationListener, Looper looper, long interval) throws Throwable {
        // The nested a_2 factory builds the client from the given context.
        this(new a_2(context), locationListener, looper, interval);
    }

    /**
     * Takes the factory directly, so the client comes from whatever factory is passed in.
     */
    c_2(a_2 clientFactory, LocationListener locationListener, Looper looper, long interval) throws Throwable {
        this.a = clientFactory.a();
        this.b = locationListener;
        this.d = looper;
        this.e = interval;
        // Inside c_2 the simple name a_2 means the nested factory class, so the package-level
        // callback needs its full name; being built once, this instance is the one b() later
        // removes.
        this.c = new com.yandex.metrica.a.a_2(locationListener);
    }

    @Override
    public void a() throws Throwable {
        fix.trace();
        // b_2 here would name the nested priority enum, so the full name selects the package-level
        // class that forwards to listener b.
        a.a().a(new com.yandex.metrica.a.b_2(b));
    }

    @Override
    public void a(b_2 priority) throws Throwable {
        fix.trace();
        LocationRequest request = LocationRequest
                .a()
                .a(e)
                .a(b(priority));

        // Updates go to callback c and run on looper d.
        a.requestLocationUpdates(request, c, d);
    }

    @Override
    public void b() throws Throwable {
        fix.trace();
        // Passes the same callback instance c that a(priority) registered, so that registration is
        // the one removed.
        a.removeLocationUpdates(c);
    }

    // Maps the priority to the GMS location request priority value.
    private int b(b_2 priority) {
        // A null priority throws NullPointerException at this switch; each of the four enum
        // constants hits its own case, and default gives the same 105 as PRIORITY_NO_POWER.
        switch (priority) {
            case PRIORITY_NO_POWER:
                return 105;
            case PRIORITY_LOW_POWER:
                return 104;
            case PRIORITY_BALANCED_POWER_ACCURACY:
                return 102;
            case PRIORITY_HIGH_ACCURACY:
                return 100;
            default:
                return 105;
        }
    }

    static class a_2 {

        private final Context a;

        a_2(Context context) {
            this.a = context;
        }

        FusedLocationProviderClient a() throws Throwable {
            return new FusedLocationProviderClient(a);
        }
    }
}
