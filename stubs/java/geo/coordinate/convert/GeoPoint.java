// Stand-in for the coordinate library's GeoPoint: a point as x (longitude or easting) and y (latitude or northing).
package geo.coordinate.convert;

public class GeoPoint {
    private final double x;
    private final double y;

    public GeoPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
