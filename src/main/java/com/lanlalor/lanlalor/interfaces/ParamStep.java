package com.lanlalor.lanlalor.interfaces;

import androidx.appcompat.app.d_2;

import app.http.params.MultiPartItem;

import java.util.List;

/**
 * A step built against the given d_2 that contributes multipart request parameters.
 */
public interface ParamStep {
    void onCreateView(d_2 dlg);

    void onViewCreated();

    List<MultiPartItem> getParams();

    String getValue(int filter);
}
