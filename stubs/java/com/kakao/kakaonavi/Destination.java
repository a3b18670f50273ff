// Stand-in for the Kakao Navi SDK's Destination: a named place at x (longitude), y (latitude).
package com.kakao.kakaonavi;

public class Destination {
    final String name;
    final double x;
    final double y;

    private Destination(String name, double x, double y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public static Builder newBuilder(String name, double x, double y) {
        return new Builder(name, x, y);
    }

    public static class Builder {
        private final Destination destination;

        Builder(String name, double x, double y) {
            destination = new Destination(name, x, y);
        }

        public Destination build() {
            return destination;
        }
    }
}
