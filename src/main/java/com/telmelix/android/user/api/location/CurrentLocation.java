/*
 * Keeps one process-wide holder of the device's latest coordinates, fed by the fused location
 * provider through a Google API client. A caller gets the instance and calls buildGoogleApiClient;
 * onConnected then reads the last known location and registers for low-power updates every 10
 * seconds, and onLocationChanged overwrites latitude and longitude. onStart and onStop reconnect
 * and disconnect the client with the host's lifecycle, and onRequestPermissionsResult retries the
 * update request after a grant. The static onDestroy drops the instance, so the next getInstance
 * starts with no client.
 */
package com.telmelix.android.user.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.telmelix.android.user.misc.util.PermissionUtils;

public class CurrentLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Request code compared in onRequestPermissionsResult; results carrying any other code are
     * ignored.
     */
    private static final int RC = 12;
    private static CurrentLocation currentLocation;
    private Context context;
    /**
     * Stays false until a first fix arrives, and the text getters return empty strings until then.
     */
    public boolean isLocationSet;
    private Callback callback;
    public double latitude, longitude;
    private GoogleApiClient mGoogleApiClient;
    private boolean mRequestingLocationUpdates;

    private CurrentLocation(Context context) {
        this.context = context;
    }

    /**
     * Each call stores the newest context for later permission checks, but a client that is
     * already built keeps the context it was built with.
     */
    public static CurrentLocation getInstance(Context context) {
        if (currentLocation == null) {
            currentLocation = new CurrentLocation(context);
        }
        currentLocation.context = context;
        return currentLocation;
    }

    /**
     * The client is created only once per instance; later calls only reconnect it if it is
     * disconnected.
     */
    public void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        connectApi();
    }

    /**
     * When both permissions are granted, startLocationUpdates runs twice, and the second call
     * returns early because the first set mRequestingLocationUpdates (or because the client is not
     * connected).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC) {
            if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                startLocationUpdates();
            }
            if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startLocationUpdates();
            }
        }
    }

    private void connectApi() {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    public void onStart() {
        connectApi();
    }

    /**
     * Clearing the flag here lets the next onConnected register a fresh update request.
     */
    public void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mRequestingLocationUpdates = false;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs before the callback so a fix from getLastLocation is already stored when the
        // callback reads the coordinates.
        startLocationUpdates();
        if (callback != null) {
            callback.onConnected();
        }
    }

    private void startLocationUpdates() {
        // Both fine and coarse location permissions are required.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // mRequestingLocationUpdates stops a second request from being registered until a fix
        // arrives or onStop disconnects, either of which clears the flag.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected() || mRequestingLocationUpdates) {
            return;
        }
        mRequestingLocationUpdates = true;
        // Can be null, for example when no fix exists yet; then the previous coordinates and
        // isLocationSet stay unchanged until onLocationChanged.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            isLocationSet = true;
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
        }
        LocationRequest mLocationRequest = new LocationRequest();
        // Both the normal and the fastest interval are 10000 ms, so updates arrive at most once
        // every 10 seconds.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mRequestingLocationUpdates = false;
            isLocationSet = true;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Returns "" before the first fix; afterwards it is the plain double text, for example 12.5
     * becomes "12.5".
     */
    public String getLatitudeText() {
        return isLocationSet ? String.valueOf(latitude) : "";
    }

    public String getLongitudeText() {
        return isLocationSet ? String.valueOf(longitude) : "";
    }

    /**
     * Fires at once if the client is already connected, so a callback set after connection still
     * receives onConnected; a null callback is stored but never called.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && this.callback != null) {
            this.callback.onConnected();
        }
    }

    /**
     * Static, so it can be called without an instance; the next getInstance creates a new object,
     * and buildGoogleApiClient must be called again before any fix arrives.
     */
    public static void onDestroy() {
        if (currentLocation != null) {
            currentLocation.freeMemory();
        }
        currentLocation = null;
    }

    private void freeMemory() {

    }

    /**
     * Told each time the client connects, and also from setCallback when it is already connected.
     */
    public interface Callback {
        void onConnected();
    }
}
