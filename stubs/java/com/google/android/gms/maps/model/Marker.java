// Stand-in for Google Maps' Marker: the handle that addMarker returns for a placed marker.
package com.google.android.gms.maps.model;

public class Marker {
}
