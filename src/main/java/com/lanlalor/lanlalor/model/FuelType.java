/*
 * Pairs a fuel type id with its display name. getName ignores the Context it receives and returns
 * the stored name, which lets fuel types sit in NameProvider lists beside resource-backed names.
 */
package com.lanlalor.lanlalor.model;

import android.content.Context;

import com.lanlalor.lanlalor.interfaces.NameProvider;

public class FuelType implements NameProvider {
    private final String id;
    private final String name;

    public FuelType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName(Context globalContext) {
        return name;
    }

    @Override
    public String toString() {
        return "FuelTYpe{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
