package model;

/**
 * One size of a news post's thumbnail, mapped by Gson from the news feed's thumbnail_images.
 */
public class NewsThumbnail {

    private String url;

    public String getUrl() {
        return url;
    }
}
