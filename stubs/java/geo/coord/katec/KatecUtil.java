// Stand-in for the coordinate library's KatecUtil: distances on the KATEC grid.
package geo.coord.katec;

public class KatecUtil {

    /**
     * KATEC is a flat grid in metres, so the straight-line distance is the ground distance; in km.
     */
    public double getDistancebyKatec(KatecPoint from, KatecPoint to) {
        return Math.hypot(from.x - to.x, from.y - to.y) / 1000;
    }
}
