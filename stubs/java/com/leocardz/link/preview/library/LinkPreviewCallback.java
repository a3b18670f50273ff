// Stand-in for leocardz Android Link Preview's LinkPreviewCallback: called on the main thread before and after the crawl.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
