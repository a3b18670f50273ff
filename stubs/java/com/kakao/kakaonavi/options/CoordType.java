// Stand-in for the Kakao Navi SDK's CoordType: the coordinate system of a destination.
package com.kakao.kakaonavi.options;

public enum CoordType {
    WGS84
}
