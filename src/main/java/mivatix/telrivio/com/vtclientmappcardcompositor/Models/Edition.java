package mivatix.telrivio.com.vtclientmappcardcompositor.Models;

/**
 * A card edition, as stored under edition/{eid}: the template ids of the card's front and back,
 * and a display name. Mapped by Gson, so the field names are the JSON keys.
 */
public class Edition {

    private String id;
    private String back;
    private String front;
    private String name;

    public Edition() {
    }

    public Edition(String id, String back, String front, String name) {
        this.id = id;
        this.back = back;
        this.front = front;
        this.name = name;
    }

    public String getBack() {
        return back;
    }

    public String getFront() {
        return front;
    }

    public String getName() {
        return name;
    }

    public void setEditionId(String id) {
        this.id = id;
    }
}
