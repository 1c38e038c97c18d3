/*
 * Gson maps the JSON key c to count and l to locked, while cm and co use their own field names as
 * keys. count and locked have getters but no setters, so Gson fills them by reflection.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class TheyHaveCard {

    @SerializedName(value = "c")
    private int count;
    @SerializedName(value = "l")
    private int locked;
    private String cm;
    private String co;

    public int getCount() {
        return count;
    }

    public int getLocked() {
        return locked;
    }

    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }
}
