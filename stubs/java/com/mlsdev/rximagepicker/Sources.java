// Stand-in for mlsdev RxImagePicker's Sources: where the image comes from.
package com.mlsdev.rximagepicker;

public enum Sources {
    CAMERA, GALLERY
}
