// Stand-in for the Google Play services host's fused location service (play-services-location 17.0.0's
// GoogleLocationManagerService, bound by the client library through com.google.android.gms). Robolectric
// has no Play services to bind to; this registers, with Robolectric's service bindings, the host's
// service broker for that service, so the real client code runs unchanged: GoogleApiClient with
// LocationServices.API connects, FusedLocationProviderClient / FusedLocationApi / SettingsClient calls
// reach the host service below. The host answers from the device's location, i.e. Robolectric's
// LocationManager (ShadowLocationManager: setProviderEnabled, simulateLocation / setLastKnownLocation):
// last location, updates (the last known fix at once, then each new fix), and the location-settings
// check (high accuracy needs GPS on, otherwise GPS or network; unmet -> RESOLUTION_REQUIRED).
// As on a device, every location call without a location permission throws SecurityException.
package stubs.gmsmaps;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.internal.location.zzad;
import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.internal.location.zzam;
import com.google.android.gms.internal.location.zzao;
import com.google.android.gms.internal.location.zzaq;
import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzo;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.zzal;
import com.google.android.gms.location.zzu;
import com.google.android.gms.location.zzx;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Registers, for the Play services binding intent, a Broker that hands its one Service to every
 * getService call, and that Service answers the client's location calls from Robolectric's
 * LocationManager. Each update request is keyed by the client's listener or callback object in a
 * synchronized identity map, so a removal must pass that same object. Registering with and
 * removing from LocationManager are both posted to the main looper and happen only once it runs;
 * the posted registration first checks the map, so a removal or a newer request made in between
 * wins.
 */
public final class LocationHost {
    static final String ACTION = "com.google.android.location.internal.GoogleLocationManagerService.START";
    private static final String DESCRIPTOR = "com.google.android.gms.location.internal.IGoogleLocationManagerService";

    private LocationHost() {
    }

    /** Makes the location service bindable in this application, as Play services' is on a device. */
    static void install(Application app) {
        Service service = new Service();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "com.google.android.location.internal.GoogleLocationManagerService"),
                new Broker(service));
    }

    /** The private field of this type in a request object the client library sends (as the host reads it off the parcel). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, Class<T> type) {
        for (Field f : owner.getClass().getDeclaredFields()) {
            if (f.getType() == type && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.setAccessible(true);
                    return (T) f.get(owner);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** IGmsServiceBroker: hands the client the location service once it is bound. */
    static final class Broker extends Binder implements IGmsServiceBroker {
        private final Service service;

        Broker(Service service) {
            this.service = service;
            attachInterface(this, "com.google.android.gms.common.internal.IGmsServiceBroker");
        }

        @Override
        public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
            callbacks.onPostInitComplete(CommonStatusCodes.SUCCESS, service, new Bundle());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** IGoogleLocationManagerService (zzao): last location, updates, settings check. */
    static final class Service extends Binder implements zzao {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Map<Object, LocationListener> updates = Collections.synchronizedMap(new IdentityHashMap<>());

        Service() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The device now. Play services' client keeps its binding in process-wide statics, which in
         * Robolectric outlive one test's application, so the service always answers for the current one.
         */
        private static Context context() {
            return RuntimeEnvironment.getApplication();
        }

        private LocationManager manager() {
            return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        }

        private void checkPermission() {
            if (context().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
            }
        }

        /** The device's newest known fix (GPS, network, fused), or null. */
        private Location lastKnown() {
            Location best = null;
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
                Location l = manager().getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        }

        @Override
        public Location zza(String packageName) {
            checkPermission();
            return lastKnown();
        }

        @Override
        public void zza(zzbf data) throws RemoteException {
            checkPermission();
            int operation = field(data, int.class);
            zzx listener = field(data, zzx.class);
            zzu callback = field(data, zzu.class);
            zzaj result = field(data, zzaj.class);
            Object client = listener != null ? listener : callback;
            if (operation == 1 && client != null) {
                LocationRequest request = field(field(data, zzbd.class), LocationRequest.class);
                LocationListener forward = location -> deliver(listener, callback, location);
                updates.put(client, forward);
                main.post(() -> {
                    if (updates.get(client) != forward) {
                        return;
                    }
                    for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                        if (manager().isProviderEnabled(provider)) {
                            // Only the request's fastest interval reaches LocationManager (0 when
                            // no request is found). Its priority, displacement, number of updates
                            // and expiration are not applied, so updates go on until removed,
                            // whereas the library stops after a set number of updates or at
                            // expiry.
                            manager().requestLocationUpdates(provider, request == null ? 0 : request.getFastestInterval(), 0f, forward, Looper.getMainLooper());
                        }
                    }
                    Location last = lastKnown();
                    if (last != null) {
                        deliver(listener, callback, last);
                    }
                });
            } else if (operation == 2 && client != null) {
                LocationListener forward = updates.remove(client);
                if (forward != null) {
                    main.post(() -> manager().removeUpdates(forward));
                }
            }
            if (result != null) {
                result.zza(new zzad(Status.RESULT_SUCCESS));
            }
        }

        private void deliver(zzx listener, zzu callback, Location location) {
            try {
                if (listener != null) {
                    listener.onLocationChanged(new Location(location));
                }
                if (callback != null) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(new Location(location))));
                }
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void zza(LocationSettingsRequest request, zzaq callback, String packageName) throws RemoteException {
            boolean gps = manager().isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = manager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean needsGps = false;
            @SuppressWarnings("unchecked")
            List<LocationRequest> requests = field(request, List.class);
            if (requests != null) {
                for (LocationRequest r : requests) {
                    needsGps |= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
                }
            }
            boolean met = needsGps ? gps : (gps || network);
            // Hardware presence is fixed here: GPS and network are always present, and BLE is
            // always absent and unusable, whereas the library reports the device's real hardware.
            LocationSettingsStates states = new LocationSettingsStates(gps, network, false, true, true, false);
            Status status = met ? Status.RESULT_SUCCESS
                    : new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are not satisfied",
                    PendingIntent.getActivity(context(), 0, new Intent("com.google.android.gms.location.settings.CHECK_SETTINGS")
                            .setPackage("com.google.android.gms"), PendingIntent.FLAG_IMMUTABLE));
            callback.zza(new LocationSettingsResult(status, states));
        }

        @Override
        public LocationAvailability zzb(String packageName) {
            throw new UnsupportedOperationException("location availability: not answered by this stand-in host (the app asks none)");
        }

        /**
         * Mock mode is not kept, and the next method feeds a mock fix into the simulated device
         * whether or not mock mode was turned on, unlike the library, which needs mock mode set
         * first.
         */
        @Override
        public void zza(boolean mockMode) {
        }

        @Override
        public void zza(Location mockLocation) {
            shadowOf(manager()).simulateLocation(mockLocation);
        }

        @Override
        public void zza(GeofencingRequest request, PendingIntent intent, zzam callback) {
            throw new UnsupportedOperationException("geofencing: not part of this stand-in host");
        }

        @Override
        public void zza(zzal request, zzam callback) {
            throw new UnsupportedOperationException("geofencing: not part of this stand-in host");
        }

        @Override
        public void zza(long interval, boolean b, PendingIntent intent) {
            throw new UnsupportedOperationException("activity recognition: not part of this stand-in host");
        }

        @Override
        public void zza(ActivityTransitionRequest request, PendingIntent intent, IStatusCallback callback) {
            throw new UnsupportedOperationException("activity recognition: not part of this stand-in host");
        }

        @Override
        public void zza(PendingIntent intent, IStatusCallback callback) {
            throw new UnsupportedOperationException("activity recognition: not part of this stand-in host");
        }

        @Override
        public void zzb(PendingIntent intent) {
            throw new UnsupportedOperationException("activity recognition: not part of this stand-in host");
        }

        @Override
        public void zza(zzaj callback) {
            throw new UnsupportedOperationException("flushLocations: not answered by this stand-in host (the app asks none)");
        }

        @Override
        public void zza(zzo request) {
            throw new UnsupportedOperationException("device orientation: not part of this stand-in host");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
