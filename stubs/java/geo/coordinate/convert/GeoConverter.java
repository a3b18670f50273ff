// Stand-in for the coordinate library's GeoConverter: converts between WGS84 longitude/latitude
// (GEO) and KATEC metres, the Transverse Mercator grid on the Bessel ellipsoid (Korean/Tokyo datum)
// with origin 38N 128E, scale 0.9999, false easting 400000 and false northing 600000.
package geo.coordinate.convert;

public class GeoConverter {
    public static final int GEO = 0;
    public static final int KATEC = 1;

    private static final double WGS84_A = 6378137.0;
    private static final double WGS84_F = 1 / 298.257223563;
    private static final double BESSEL_A = 6377397.155;
    private static final double BESSEL_F = 1 / 299.1528128;
    // Geocentric shift from the Bessel (Tokyo, Korea) datum to WGS84, in metres.
    private static final double DX = -146.43;
    private static final double DY = 507.89;
    private static final double DZ = 681.46;

    private static final double LAT0 = Math.toRadians(38);
    private static final double LON0 = Math.toRadians(128);
    private static final double K0 = 0.9999;
    private static final double FALSE_EASTING = 400000;
    private static final double FALSE_NORTHING = 600000;

    public static GeoPoint convert(int srcType, int dstType, GeoPoint point) {
        GeoPoint geo = srcType == KATEC ? katecToGeo(point) : point;
        return dstType == KATEC ? geoToKatec(geo) : geo;
    }

    private static GeoPoint geoToKatec(GeoPoint geo) {
        double[] xyz = toCartesian(Math.toRadians(geo.getX()), Math.toRadians(geo.getY()), WGS84_A, WGS84_F);
        double[] lonLat = toGeodetic(xyz[0] - DX, xyz[1] - DY, xyz[2] - DZ, BESSEL_A, BESSEL_F);
        return project(lonLat[0], lonLat[1]);
    }

    private static GeoPoint katecToGeo(GeoPoint katec) {
        double[] lonLat = unproject(katec.getX(), katec.getY());
        double[] xyz = toCartesian(lonLat[0], lonLat[1], BESSEL_A, BESSEL_F);
        double[] wgs = toGeodetic(xyz[0] + DX, xyz[1] + DY, xyz[2] + DZ, WGS84_A, WGS84_F);
        return new GeoPoint(Math.toDegrees(wgs[0]), Math.toDegrees(wgs[1]));
    }

    private static double[] toCartesian(double lon, double lat, double a, double f) {
        double e2 = f * (2 - f);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        return new double[]{n * Math.cos(lat) * Math.cos(lon), n * Math.cos(lat) * Math.sin(lon), n * (1 - e2) * Math.sin(lat)};
    }

    private static double[] toGeodetic(double x, double y, double z, double a, double f) {
        double e2 = f * (2 - f);
        double p = Math.hypot(x, y);
        double lat = Math.atan2(z, p * (1 - e2));
        for (int i = 0; i < 6; i++) {
            double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
            double h = p / Math.cos(lat) - n;
            lat = Math.atan2(z, p * (1 - e2 * n / (n + h)));
        }
        return new double[]{Math.atan2(y, x), lat};
    }

    // Meridian arc length from the equator to lat on the Bessel ellipsoid.
    private static double meridianArc(double lat) {
        double e2 = BESSEL_F * (2 - BESSEL_F);
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        return BESSEL_A * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * lat
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * lat)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * lat)
                - (35 * e6 / 3072) * Math.sin(6 * lat));
    }

    private static GeoPoint project(double lon, double lat) {
        double e2 = BESSEL_F * (2 - BESSEL_F);
        double ep2 = e2 / (1 - e2);
        double n = BESSEL_A / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        double t = Math.tan(lat) * Math.tan(lat);
        double c = ep2 * Math.cos(lat) * Math.cos(lat);
        double a = (lon - LON0) * Math.cos(lat);
        double x = FALSE_EASTING + K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(a, 5) / 120);
        double y = FALSE_NORTHING + K0 * (meridianArc(lat) - meridianArc(LAT0) + n * Math.tan(lat) * (a * a / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(a, 6) / 720));
        return new GeoPoint(x, y);
    }

    private static double[] unproject(double x, double y) {
        double e2 = BESSEL_F * (2 - BESSEL_F);
        double ep2 = e2 / (1 - e2);
        double m = meridianArc(LAT0) + (y - FALSE_NORTHING) / K0;
        double mu = m / (BESSEL_A * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        double lat1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(lat1);
        double c = ep2 * Math.cos(lat1) * Math.cos(lat1);
        double t = Math.tan(lat1) * Math.tan(lat1);
        double n = BESSEL_A / Math.sqrt(1 - e2 * sin * sin);
        double r = BESSEL_A * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
        double d = (x - FALSE_EASTING) / (n * K0);
        double lat = lat1 - (n * Math.tan(lat1) / r) * (d * d / 2
                - (5 + 3 * t + 10 * c - 4 * c * c - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t + 298 * c + 45 * t * t - 252 * ep2 - 3 * c * c) * Math.pow(d, 6) / 720);
        double lon = LON0 + (d - (1 + 2 * t + c) * Math.pow(d, 3) / 6
                + (5 - 2 * c + 28 * t - 3 * c * c + 8 * ep2 + 24 * t * t) * Math.pow(d, 5) / 120) / Math.cos(lat1);
        return new double[]{lon, lat};
    }
}
