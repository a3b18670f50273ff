// Stand-in for Google Maps' GoogleMap: holds the markers added and where the camera was moved.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition;

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker();
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    // The camera moves at once; the callback is not told.
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // Any durationMs is accepted here, whereas Google Maps throws IllegalArgumentException
        // unless the duration is positive.
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public interface CancelableCallback {
    }
}
