package model;

/**
 * An unopened pack the customer owns, as stored under pack/{custId}/{packId}. Mapped by Gson, so
 * the field names are the JSON keys.
 */
public class Pack {

    /**
     * The pack's own id, the same as its key.
     */
    private String id;
    /**
     * Id of the pack model under pack_model.
     */
    private String pmid;

    public Pack() {
    }

    public String getId() {
        return id;
    }

    public String getPmId() {
        return pmid;
    }
}
