package com.lanlalor.lanlalor.interfaces;

import androidx.appcompat.app.AppCompatActivity;

import lib.core.app.http.multipart.MultiPartItem;

import java.util.List;

/**
 * A step built against the given AppCompatActivity that contributes multipart request parameters.
 */
public interface ParamStep {
    void onCreateView(AppCompatActivity dlg);

    void onViewCreated();

    List<MultiPartItem> getParams();

    String getValue(int filter);
}
