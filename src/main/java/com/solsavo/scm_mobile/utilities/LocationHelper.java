package com.solsavo.scm_mobile.utilities;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import callbacks.LocationCallback;
import app.base.BaseActivity;
import app.util.AppLogger;

/**
 * Process-wide singleton. Locations go to a one-shot static callback and to weakly held listeners.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, StepCallback{

    boolean started = false;
    boolean connectionFailed=false;
    boolean resolving = false;
    double latitude;
    double longitude;

    /**
     * The argument is not used; setUpClients reads the static context, which getInstance sets
     * first.
     */
    private LocationHelper(Context context) {
        setUpClients();
    }
    public boolean hasLocation() {
        return lastLocation!=null;
    }
    /**
     * Held through WeakReference so registering does not keep a listener alive; cleared references
     * are skipped.
     */
    private List listeners = new ArrayList();
    public void addListener(LocationCallback listener) {
        if (listener!=null) {
            this.listeners.add(new WeakReference(listener));
        }
    }

    public void removeListener(LocationCallback listener) {
        if (listener!=null) {
            // Walks backwards so removals do not shift unvisited entries; every equal entry is
            // removed, including duplicates.
            for (int i=listeners.size()-1;i>=0;i--) {
                if (listeners.get(i)!=null && ((WeakReference)listeners.get(i)).get()!=null) {
                    if (listener.equals(((WeakReference)listeners.get(i)).get()))
                    {
                        listeners.remove(i);
                    }
                }
            }
        }
    }

    private static LocationCallback callback;


    private static GoogleApiClient apiClient;

    private static LocationHelper instance = null;

    private static Context context = null;


    /**
     * Each call replaces the static context even when the instance exists. The clients keep
     * whatever context the first call gave.
     */
    public static synchronized LocationHelper getInstance(Context context) {

        LocationHelper.context = context;
        if (instance == null) {
            instance = new LocationHelper(GlobalAccess.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * The callback is one-shot: it is cleared after the first location it receives.
     */
    public static synchronized LocationHelper getInstanceWithListener(Context context, LocationCallback callback) {

        LocationHelper.context = context;
        LocationHelper.callback = callback;
        if (instance == null) {
            instance = new LocationHelper(GlobalAccess.getInstance().getApplicationContext());
        }
        return instance;
    }

    private M1.b_2 fusedLocationClient;
    private static LocationRequest locationRequest;
    private M1.h_2 settingsRequest;
    private Location lastLocation;
    M1.e_2 locationCallback = new M1.e_2(){

        @Override
        public void b(LocationResult result) {
            for (Location location: result.getLocations()) {
                AppLogger.error("GPSTracker", "Fused Client Location got");
                lastLocation = location;
                if (location!=null) {
                    LocationHelper.this.lastLocation = location;
                }
                AppLogger.error("GPSTracker", "get Updated Location"+location.getLatitude()+"  "+location.getLongitude());
                // Listeners are notified only while a one-shot callback is pending. Later results
                // just update lastLocation.
                if (context!=null && callback != null) {
                    callback.onLocationChanged(location.getLatitude(),location.getLongitude());
                    callback = null;
                    notifyListeners(location);
                    fusedLocationClient.c(this);
                }
                // Only the first reported location is handled.
                break;
            }

        }
    };

    /**
     * Setup failures are printed and swallowed, so fields may stay unset. Returns the static
     * apiClient.
     */
    private GoogleApiClient setUpClients() {

        try {
            AppLogger.error("GPSTracker", "googleApiClient  created  " + apiClient);
            buildGoogleApiClient();
            createLocationRequest();
            buildLocationSettings();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return this.apiClient;
    }

    private void buildLocationSettings() {
        M1.h_2.a_2 builder = new M1.h_2.a_2();
        builder.a(locationRequest);
        settingsRequest = builder.b();
    }

    public void connect() {
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).setGpsPopupListener(this);
        }
        AppLogger.error("GPSTracker", "connected" + apiClient.k());

        if (apiClient!=null) {
            if (!apiClient.k()) {
                apiClient.d();
            }
        }
    }

    private void requestLocationUpdates() {
        M1.h_2.a_2 builder = new M1.h_2.a_2().a(locationRequest);
        V1.g_2<M1.i_2> task = M1.g_2.b(context).a(builder.b());
        task.b(new V1.c_2<M1.i_2>() {
            @Override
            public void a(V1.g_2<M1.i_2> task) {
                try {
                    M1.i_2 response = task.l(ApiException.class);
                    // All location settings are satisfied. The client can initialize location
                    // requests here.
                    int permissionLocation = t.b_2.a(context,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    // Updates are requested only when the check for ACCESS_FINE_LOCATION returns
                    // PERMISSION_GRANTED. Coarse permission alone requests none.
                    if(permissionLocation == PackageManager.PERMISSION_GRANTED) {
                        fusedLocationClient.e(locationRequest, locationCallback, null);
                    }

                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // Shows the resolution dialog on the BaseActivity. Its result arrives
                        // there under the request code from getFlagOne. Other status codes, and a
                        // context that is not a BaseActivity, are ignored.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult().
                                resolvable.startResolutionForResult(
                                        (BaseActivity) context,
                                        ScmAppSettings.utilities.getFlagOne());
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            }
        });

    }

    private static LocationRequest createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.I(10000);
        locationRequest.H(5000);
        locationRequest.J(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }
    private void notifyListeners(Location lastLocation) {
        for (Object listener: listeners) {
            if (listener!=null && ((WeakReference)listener).get()!=null) {
                ((LocationCallback) ((WeakReference)listener).get()).onLocationChanged(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }
    }

    /**
     * With a BaseActivity context the client is auto-managed, so it connects and disconnects with
     * that activity's lifecycle.
     */
    private synchronized void buildGoogleApiClient() {
        Log.i("GPSTracker", "Building GoogleApiClient");
        if (context instanceof BaseActivity) {
            apiClient = new GoogleApiClient.Builder(GlobalAccess.getInstance().getApplicationContext())
                    .enableAutoManage((BaseActivity) context,this)
                    .b(this)
                    .c(this)
                    .a(M1.g_2.a).build();
        }else {
            apiClient = new GoogleApiClient.Builder(GlobalAccess.getInstance().getApplicationContext())
                    .b(this)
                    .c(this)
                    .a(M1.g_2.a).build();
        }
        fusedLocationClient = M1.g_2.a(context);

    }

    @Override
    public void onConnectionFailed(r1.b_2 result) {
        AppLogger.error("GPSTracker", "Location tracker failed");
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        AppLogger.error("GPSTracker", "Location tracker connected"+lastLocation);

        if (fusedLocationClient!=null) {
            fusedLocationClient.c(locationCallback);
        }

        requestLocationUpdates();
    }

    @Override
    public void onPrimaryAction() {
        AppLogger.error("GPSTracker", "Allowed the GPS");
        requestLocationUpdates();
    }

    /**
     * context must be a BaseActivity here. Clearing instance makes the next getInstance build
     * fresh clients.
     */
    @Override
    public void onSecondaryAction() {
        AppLogger.error("GPSTracker", "onCancelled");
        this.apiClient.stopAutoManage((BaseActivity)context);
        this.apiClient.e();
        instance = null;
        lastLocation = null;
    }

    /**
     * Same teardown as onSecondaryAction. The instance is cleared so the next getInstance starts
     * over.
     */
    @Override
    public void onDismiss() {
        AppLogger.error("GPSTracker", "onPauseCalled");
        this.apiClient.stopAutoManage((BaseActivity)context);
        this.apiClient.e();
        instance = null;
        if (fusedLocationClient!=null) {
            fusedLocationClient.c(locationCallback);
        }
        lastLocation = null;
    }
    public void onResume() {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.error("GPSTracker", "Location tracker suspended");
    }


    /**
     * Fallback order: last known fix if either location permission is granted, then the stored
     * preference if non-empty, then the configured default.
     */
    public double getLatitude() {
        if (lastLocation==null) {
            if (t.b_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED ||
                    t.b_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION)==android.content.pm.PackageManager.PERMISSION_GRANTED) {

                lastLocation = (Location) (fusedLocationClient.b().k());
            }
        }
        if (lastLocation == null) {
            if (!SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLatitudeKey()).isEmpty()) {
                latitude = Double.parseDouble(SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLatitudeKey()));
                return latitude;

            }
        }
        // A latitude of exactly 0 counts as no fix and gives the default.
        latitude = (lastLocation != null && lastLocation.getLatitude() != 0) ? lastLocation.getLatitude() : ScmAppSettings.utilities.getDefaultLatitude();
        return latitude;
    }
    public double getLongitude() {
        if (lastLocation==null) {
            if (t.b_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED ||
                    t.b_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION)==android.content.pm.PackageManager.PERMISSION_GRANTED) {
                lastLocation = (Location) fusedLocationClient.b().k();
            }
        }
        if (lastLocation == null) {
            if (!SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLongitudeKey()).isEmpty()) {
                longitude = Double.parseDouble(SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLongitudeKey()));
                return longitude;

            }
        }

        longitude = (lastLocation != null && lastLocation.getLongitude() != 0) ? lastLocation.getLongitude() : ScmAppSettings.utilities.getDefaultLongitude();
        return longitude;
    }

}
