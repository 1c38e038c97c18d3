/*
 * Holds one news entry: id, url, title, excerpt, thumbnail and a ThumbnailImages object, all fixed
 * at construction, plus an isNew flag that only setNew changes. It has the same layout as FAQItem,
 * plus the images field.
 */
package model;

import com.google.firebase.database.Exclude;

public class NewsItem {
    private String id;
    private String url;
    private String title;
    private String excerpt;
    private String thumbnail;
    private ThumbnailImages thumbnail_images;

    /**
     * The Firebase Exclude annotation marks this flag to be skipped in database mapping; it starts
     * false.
     */
    @Exclude
    private boolean isNew;

    public NewsItem(String id, String url, String title, String excerpt,
             String thumbnail, ThumbnailImages thumbnail_images) {
        super();
        this.id = id;
        this.url = url;
        this.title = title;
        this.excerpt = excerpt;
        this.thumbnail = thumbnail;
        this.thumbnail_images = thumbnail_images;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ThumbnailImages getThumbnail_images() {
        return thumbnail_images;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
