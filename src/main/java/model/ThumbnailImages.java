/*
 * Wraps one NewsThumbnail, which is set in the constructor and can only be read afterwards.
 */
package model;

public class ThumbnailImages {

    private NewsThumbnail full;

    public ThumbnailImages(NewsThumbnail full) {
        this.full = full;
    }

    public NewsThumbnail getFull() {
        return full;
    }
}
