/*
 * Single process-wide helper that gets device location from the fused provider and passes it to a
 * one-shot callback and weakly held listeners. The getInstance methods store the caller's context
 * statically and build the instance once, setting up an API client and a high-accuracy request.
 * After connect, onConnected checks location settings, asks the user to enable them when
 * resolvable, and starts updates if fine permission is held; the first fix is stored, delivered,
 * and ends updates. getLatitude and getLongitude fall back to the provider's last location, saved
 * preferences, then defaults.
 */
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.location.LocationCallback;
import app.base.BaseActivity;
import app.util.AppLog;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, StepCallback{

    boolean started = false;
    boolean connectionFailed=false;
    boolean resolving = false;
    /**
     * Hold the coordinate most recently returned by getLatitude and getLongitude.
     */
    double latitude;
    double longitude;

    private LocationHelper(Context context) {
        setUpClients();
    }
    /**
     * True once a fix has been stored by the update callback or the getters; onSecondaryAction and
     * onDismiss clear it.
     */
    public boolean hasLocation() {
        return lastLocation!=null;
    }
    /**
     * Entries are WeakReference objects, so a listener held nowhere else can be collected; cleared
     * entries stay and are skipped when notifying.
     */
    private List listeners = new ArrayList();
    public void addListener(LocationCallback listener) {
        if (listener!=null) {
            this.listeners.add(new WeakReference(listener));
        }
    }

    public void removeListener(LocationCallback listener) {
        if (listener!=null) {
            // Walks backward so removing at i doesn't shift entries still to be visited; every
            // entry equal to the listener is removed.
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

    /**
     * One-shot receiver set by getInstanceWithListener; it is cleared after the first fix it gets,
     * and a later call replaces it.
     */
    private static LocationCallback callback;


    private static GoogleApiClient apiClient;

    private static LocationHelper instance = null;

    /**
     * Context of the most recent getInstance call; settings checks, permission checks and the
     * resolution dialog use it, and the dialog needs it to be a BaseActivity.
     */
    private static Context context = null;


    public static synchronized LocationHelper getInstance(Context context) {

        // Every call replaces the static context, even when the instance already exists; the
        // instance lives until onSecondaryAction or onDismiss drops it.
        LocationHelper.context = context;
        if (instance == null) {
            instance = new LocationHelper(GlobalAccess.getInstance().getApplicationContext());
        }
        return instance;
    }

    public static synchronized LocationHelper getInstanceWithListener(Context context, LocationCallback callback) {

        LocationHelper.context = context;
        LocationHelper.callback = callback;
        if (instance == null) {
            instance = new LocationHelper(GlobalAccess.getInstance().getApplicationContext());
        }
        return instance;
    }

    private FusedLocationProviderClient fusedLocationClient;
    private static LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private Location lastLocation;
    com.google.android.gms.location.LocationCallback locationCallback = new com.google.android.gms.location.LocationCallback(){

        @Override
        public void onLocationResult(LocationResult result) {
            for (Location location: result.getLocations()) {
                AppLog.error("GPSTracker", "Fused Client Location got");
                lastLocation = location;
                if (location!=null) {
                    LocationHelper.this.lastLocation = location;
                }
                AppLog.error("GPSTracker", "get Updated Location"+location.getLatitude()+"  "+location.getLongitude());
                // Listeners are notified only here, together with the one-shot callback; until one
                // is set, updates keep running and only lastLocation changes.
                if (context!=null && callback != null) {
                    callback.onLocationChanged(location.getLatitude(),location.getLongitude());
                    callback = null;
                    notifyListeners(location);
                    // Removing updates after delivery means each request yields a single delivered
                    // fix.
                    fusedLocationClient.removeLocationUpdates(this);
                }
                // Only the first reported location is handled.
                break;
            }

        }
    };

    /**
     * Runs in the constructor; an exception is printed and skips the remaining setup steps.
     */
    private GoogleApiClient setUpClients() {

        try {
            AppLog.error("GPSTracker", "googleApiClient  created  " + apiClient);
            buildGoogleApiClient();
            createLocationRequest();
            buildLocationSettings();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return this.apiClient;
    }

    private void buildLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    public void connect() {
        // Hands this helper to the activity through setGpsPopupListener as its StepCallback.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).setGpsPopupListener(this);
        }
        AppLog.error("GPSTracker", "connected" + apiClient.isConnected());

        if (apiClient!=null) {
            // Connecting an unconnected client leads to onConnected, which starts the settings
            // check and updates.
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }
        }
    }

    private void requestLocationUpdates() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Settings are checked against the request before updates are asked for; the result
        // arrives asynchronously in onComplete.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the device settings don't satisfy the
                    // request.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied. The client can initialize location
                    // requests here.
                    int permissionLocation = ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    // Only fine location permission is checked; without it no updates are
                    // requested and nothing is reported.
                    if(permissionLocation == PackageManager.PERMISSION_GRANTED) {
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                    }

                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // Other status codes are ignored, so no updates start.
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
        // Shared static request: updates every 10000 ms, accepted as often as every 5000 ms, at
        // high accuracy.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }
    private void notifyListeners(Location lastLocation) {
        for (Object listener: listeners) {
            if (listener!=null && ((WeakReference)listener).get()!=null) {
                ((LocationCallback) ((WeakReference)listener).get()).onLocationChanged(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }
    }

    private synchronized void buildGoogleApiClient() {
        Log.i("GPSTracker", "Building GoogleApiClient");
        if (context instanceof BaseActivity) {
            // With a BaseActivity context the client is auto-managed, connecting and disconnecting
            // with that activity's lifecycle.
            apiClient = new GoogleApiClient.Builder(GlobalAccess.getInstance().getApplicationContext())
                    .enableAutoManage((BaseActivity) context,this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }else {
            apiClient = new GoogleApiClient.Builder(GlobalAccess.getInstance().getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        // The fused client is built from the static context, not the application context given to
        // the API client.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        AppLog.error("GPSTracker", "Location tracker failed");
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        AppLog.error("GPSTracker", "Location tracker connected"+lastLocation);

        if (fusedLocationClient!=null) {
            // Drops any earlier registration of the same callback so a reconnect starts from a
            // single one.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

        requestLocationUpdates();
    }

    @Override
    public void onPrimaryAction() {
        AppLog.error("GPSTracker", "Allowed the GPS");
        // Repeats the settings check and, when it passes, the update request.
        requestLocationUpdates();
    }

    @Override
    public void onSecondaryAction() {
        AppLog.error("GPSTracker", "onCancelled");
        this.apiClient.stopAutoManage((BaseActivity)context);
        this.apiClient.disconnect();
        // Dropping the singleton makes the next getInstance build a new helper and new clients.
        instance = null;
        lastLocation = null;
    }

    @Override
    public void onDismiss() {
        AppLog.error("GPSTracker", "onPauseCalled");
        this.apiClient.stopAutoManage((BaseActivity)context);
        this.apiClient.disconnect();
        instance = null;
        if (fusedLocationClient!=null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        lastLocation = null;
    }
    public void onResume() {
    }

    /**
     * No fix is held yet: asks for location updates again (with the location-settings prompt when
     * needed), so the listener gets the next fix. Before the client connects, onConnected does it.
     */
    public void handleLocationUnavailable() {
        if (apiClient != null && apiClient.isConnected()) {
            requestLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLog.error("GPSTracker", "Location tracker suspended");
    }


    public double getLatitude() {
        if (lastLocation==null) {
            // Either fine or coarse permission allows reading the provider's last known location
            // into lastLocation.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)==android.content.pm.PackageManager.PERMISSION_GRANTED) {

                lastLocation = (Location) (fusedLocationClient.getLastLocation().getResult());
            }
        }
        if (lastLocation == null) {
            // Next fallback is the latitude saved in shared preferences, used only when that entry
            // isn't empty.
            if (!SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLatitudeKey()).isEmpty()) {
                latitude = Double.parseDouble(SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLatitudeKey()));
                return latitude;

            }
        }
        // A latitude of exactly 0 counts as no fix: with no location and no saved value,
        // getDefaultLatitude is returned.
        latitude = (lastLocation != null && lastLocation.getLatitude() != 0) ? lastLocation.getLatitude() : ScmAppSettings.utilities.getDefaultLatitude();
        return latitude;
    }
    /**
     * Same fallback order as getLatitude: last location, saved value, then default, with exactly 0
     * treated as missing.
     */
    public double getLongitude() {
        if (lastLocation==null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)==android.content.pm.PackageManager.PERMISSION_GRANTED) {
                lastLocation = (Location) fusedLocationClient.getLastLocation().getResult();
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
