/*
 * Describes one collection: its name, id, size, parent id and order, all kept as text, plus string
 * maps of assets, colours and attributes and the string list cmlist. Collections sort by order
 * parsed as an integer. As a ParentListItem, its child items are rebuilt on every call from the CM
 * objects that DataHolderSingleton holds under this collection's id, sorted by id with a blank CM
 * in front. Parcelling writes the maps through Java serialization, and cloning makes a new object
 * that shares the same maps and list.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;

public class Collection implements Parcelable, ParentListItem, Cloneable, Comparable<Collection> {

    private static final String TAG = Collection.class.getSimpleName();
    /**
     * The key that getTeamLogo looks up in assets.
     */
    private static final String TEAM_LOGO = "team_logo";

    private String name;
    private String id;
    private String size;
    /**
     * Kept as text and parsed only in compareTo. A non-numeric value therefore causes no failure
     * until sorting, and even then it only compares as equal.
     */
    private String order;
    private String parent;
    private HashMap<String, String> assets;
    private HashMap<String, String> colours;
    private HashMap<String, String> attributes;
    private ArrayList<String> cmlist;


    public Collection(String name, HashMap<String, String> assets, HashMap<String, String> attributess, ArrayList<String> cmlist, HashMap<String, String> colours, String id, String order, String parent, String size) {
        this.name = name;
        this.assets = assets;
        this.attributes = attributess;
        this.cmlist = cmlist;
        this.colours = colours;
        this.id = id;
        this.order = order;
        this.parent = parent;
        this.size = size;
    }

    public Collection() {
    }

    public Collection(String teamName) {
        this.name = teamName;
    }

    /**
     * Stores the given id as parent, not as id, and sets order to "-100". This entry therefore
     * sorts before any sibling whose numeric order is above -100.
     */
    public Collection(String cllId, String name) {
        this.parent = cllId;
        this.order = "-100";
        this.name = name;
    }

    @Override
    public int compareTo(Collection o) {
        int result = 0;

        try {
            // A null or non-numeric order on either side throws NumberFormatException, which is
            // caught below and leaves result at 0. For example, "2" against "x" compares as equal.
            int pos1 = Integer.parseInt(order);
            int pos2 = Integer.parseInt(o.getOrder());
            // Comparing the values instead of subtracting them means extreme orders cannot
            // overflow.
            result = pos1 == pos2 ? 0 : pos1 > pos2 ? 1 : -1;
        } catch (NumberFormatException e){
            Log.i(TAG, e.getMessage());
        }

        return result;
    }

    public String getTeamLogo(){
        // Returns "" when assets is null or has no "team_logo" key. If the key is present with a
        // null value, null is returned.
        return assets == null ? "" : assets.containsKey(TEAM_LOGO) ? assets.get(TEAM_LOGO) : "";
    }

    public String getName() {
        return name;
    }

    public HashMap<String, String> getAssets() {
        return assets;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public ArrayList<String> getCmlist() {
        return cmlist;
    }

    public HashMap<String, String> getColours() {
        return colours;
    }

    public String getId() {
        return id;
    }

    public String getOrder() {
        return order;
    }

    public String getParent() {
        return parent;
    }

    public String getSize() {
        return size;
    }

    @Override
    public Collection clone() throws CloneNotSupportedException {
        // Passes the same map and list references, so edits to assets, colours, attributes or
        // cmlist through either copy show up in both.
        return new Collection(name, assets, attributes, cmlist, colours, id, order, parent, size);
    }

    @Override
    public String toString() {
        return "Collection{" +
                "name='" + name + '\'' +
                ", assets=" + assets +
                ", attributes=" + attributes +
                ", cmlist=" + cmlist +
                ", colours=" + colours +
                ", id='" + id + '\'' +
                ", order='" + order + '\'' +
                ", parent='" + parent + '\'' +
                ", size='" + size + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // HashMap is Serializable, so each map goes through Java serialization. The parcel
        // constructor casts each one back to HashMap<String, String>.
        dest.writeSerializable(this.assets);
        dest.writeSerializable(this.attributes);
        dest.writeStringList(this.cmlist);
        dest.writeSerializable(this.colours);
        dest.writeString(this.id);
        dest.writeString(this.order);
        dest.writeString(this.parent);
        dest.writeString(this.size);
    }

    /**
     * Fields are read in exactly writeToParcel's order. Reordering either side would misread every
     * field after the change.
     */
    protected Collection(Parcel in) {
        this.name = in.readString();
        this.assets = (HashMap<String, String>) in.readSerializable();
        this.attributes = (HashMap<String, String>) in.readSerializable();
        this.cmlist = in.createStringArrayList();
        this.colours = (HashMap<String, String>) in.readSerializable();
        this.id = in.readString();
        this.order = in.readString();
        this.parent = in.readString();
        this.size = in.readString();
    }

    public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            return new Collection(source);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    @Override
    public List<?> getChildItemList() {
        // This is shared global data, so the list built here reflects whatever DataHolderSingleton
        // holds at the moment of the call.
        HashMap<String, HashMap<String, CM>> cardModelsByCollection =
                DataHolderSingleton.getInstance().cardModelsByCollection;

        List<CM> cardModels;

        // If this id has no entry, the result is an empty list with no blank head.
        if (!cardModelsByCollection.containsKey(id)){
            cardModels = new ArrayList<>();
        } else {
            HashMap<String, CM> groups = cardModelsByCollection.get(id);

            // The list is new, so callers that change it leave the singleton's map untouched. The
            // CM objects themselves are shared.
            cardModels = new ArrayList<>();

            for (CM card: groups.values()) {
                cardModels.add(card);
            }
            // The list is sorted ascending by getId() before the blank entry is inserted, so the
            // blank stays at index 0. A present but empty map gives an empty list.
            Collections.sort(cardModels, new Comparator<CM>() {
                @Override
                public int compare(CM o1, CM o2) {
                    return o1.getId().compareTo(o2.getId());
                }
            });
            // an empty card model heads a non-empty list
            if (!groups.isEmpty()) cardModels.add(0, new CM());
        }

        return cardModels;

    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
