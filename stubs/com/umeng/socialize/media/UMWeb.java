package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's web page share media, which is not served: a link with its title and
 * description. The stand-in's text share carries no thumbnail, so setThumb keeps none.
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String toUrl() {
        return url;
    }
}
