package model;

/**
 * A kind of pack, as stored under pack_model/{pmid}. Mapped by Gson, so the field names are the
 * JSON keys.
 */
public class PackModel {

    private String id;
    private String name;
    private PackAssets assets;

    public PackModel() {
    }

    /**
     * A placeholder for a pack model that could not be read: only the id is known.
     */
    public PackModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PackAssets getAssets() {
        return assets;
    }
}
