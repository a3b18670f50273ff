/*
 * Lists the price tiers and maps each one to a lowercase wire string. convert does a
 * case-sensitive match, so "p5000" gives P5000 while "P5000" or an unknown value gives null.
 * getValue returns the wire string.
 */
package com.lanlalor.lanlalor.model;

public enum PriceTier {
    P1000("p1000"), P5000("p5000"), P10000("p10000"), P50000("p50000");

    private String value;

    private PriceTier(String value) {
        this.value = value;
    }

    public static PriceTier convert(String value) {
        for (PriceTier pt : values()) {
            if (pt.value.equals(value)) {
                return pt;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
