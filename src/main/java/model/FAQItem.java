/*
 * Holds one FAQ entry's id, url, title, excerpt and thumbnail, all fixed at construction, plus an
 * isNew flag that only setNew changes afterwards.
 */
package model;

import com.google.firebase.database.Exclude;

public class FAQItem {

    private String id;
    private String url;
    private String title;
    private String excerpt;
    private String thumbnail;

    /**
     * The Firebase Exclude annotation marks this field to be skipped in database mapping, so it
     * starts false until setNew runs.
     */
    @Exclude
    private boolean isNew;

    public FAQItem(String id, String url, String title, String excerpt,
            String thumbnail) {
        super();
        this.id = id;
        this.url = url;
        this.title = title;
        this.excerpt = excerpt;
        this.thumbnail = thumbnail;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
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
}
