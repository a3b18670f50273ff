// Stand-in for leocardz Android Link Preview's SourceContent: what TextCrawler read from a page.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {

    String title = "";
    String description = "";
    String cannonicalUrl = "";
    final List<String> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The host of the page's final URL, e.g. "www.example.com". */
    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public List<String> getImages() {
        return images;
    }
}
