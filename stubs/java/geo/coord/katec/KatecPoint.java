// Stand-in for the coordinate library's KatecPoint: a KATEC grid point in metres.
package geo.coord.katec;

public class KatecPoint {
    final double x;
    final double y;

    public KatecPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
