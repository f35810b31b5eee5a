// Stand-in for the Google Play services host behind play-services-maps 18.0.2: the class the library
// loads from Play services' context by this name (com.google.android.gms.maps.internal.CreatorImpl,
// the ICreator binder) to get its map delegates and factories. Here it hands out the host pieces of
// stubs.gmsmaps (maps keeping what the app sets; see stubs.gmsmaps.MapsHost). Street View is not
// part of this stand-in (the app shows none).
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

import stubs.gmsmaps.HostCreator;

public final class CreatorImpl extends Binder implements zzf {
    private static final int RENDERER_LATEST = 2;

    public CreatorImpl() {
        attachInterface(this, "com.google.android.gms.maps.internal.ICreator");
    }

    @Override
    public int zzd() {
        return RENDERER_LATEST;
    }

    @Override
    public ICameraUpdateFactoryDelegate zze() {
        return HostCreator.cameraUpdates();
    }

    @Override
    public IMapFragmentDelegate zzf(IObjectWrapper activity) {
        return HostCreator.mapDelegate((Context) ObjectWrapper.unwrap(activity), null);
    }

    @Override
    public IMapViewDelegate zzg(IObjectWrapper context, GoogleMapOptions options) {
        return HostCreator.mapDelegate((Context) ObjectWrapper.unwrap(context), options);
    }

    @Override
    public IStreetViewPanoramaFragmentDelegate zzh(IObjectWrapper activity) {
        throw new UnsupportedOperationException("Street View is not part of this stand-in host");
    }

    @Override
    public IStreetViewPanoramaViewDelegate zzi(IObjectWrapper context, StreetViewPanoramaOptions options) {
        throw new UnsupportedOperationException("Street View is not part of this stand-in host");
    }

    @Override
    public zzi zzj() {
        return HostCreator.bitmaps();
    }

    /** init(resources, version): nothing to set up. */
    @Override
    public void zzk(IObjectWrapper resources, int clientVersion) {
    }

    /** logInitialization(context, renderer): nothing to log. */
    @Override
    public void zzl(IObjectWrapper context, int preferredRenderer) {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
