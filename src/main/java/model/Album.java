/*
 * Groups one header Collection with a list of child Collections and acts as a ParentListItem, so
 * the child Collections are its child items; isInitiallyExpanded returns false, so it starts
 * collapsed. Albums sort by the header's order string read as an integer, and sortChildrenList
 * applies Collection's own ordering to the children. An Album can be parcelled, or cloned with its
 * list copied but its Collection objects shared.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.Collections;

public class Album implements Parcelable, ParentListItem, Cloneable, Comparable<Album> {

    private static final String TAG = Album.class.getSimpleName();

    private Collection header;
    /**
     * The two-argument constructor keeps the caller's list by reference, so later changes on
     * either side are seen by both.
     */
    private ArrayList<Collection>children;

    public Album(Collection header, ArrayList<Collection> children) {
        this.header = header;
        this.children = children;
    }

    /**
     * The header stays null here, and compareTo then treats this album's position as 0.
     */
    public Album() {
        this.children = new ArrayList<>();
    }

    public void addChild(Collection cll){
        children.add(cll);
    }

    /**
     * This sort relies on Collection.compareTo, which treats any non-numeric order as equal.
     */
    public void sortChildrenList(){
        Collections.sort(children);
    }

    public Collection getHeader() {
        return header;
    }

    public void setHeader(Collection header) {
        this.header = header;
    }

    public ArrayList<Collection> getChildren(){
        return this.children;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Album(Parcel) reads these back in the same order: the header first, then the typed child
        // list.
        dest.writeParcelable(this.header, flags);
        dest.writeTypedList(this.children);
    }

    protected Album(Parcel in) {
        this.header = in.readParcelable(Collection.class.getClassLoader());
        this.children = in.createTypedArrayList(Collection.CREATOR);
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int compareTo(Album o) {
        // Both positions start at 0, so a missing header or a non-numeric order sorts as 0.
        int pos1 = 0;
        int pos2 = 0;

        try {
            // The comparison is numeric, not textual. Orders "3" and "10" give 3 < 10 and a result
            // of -1, while "abc" counts as 0.
            pos1 = Integer.parseInt(getHeader().getOrder());
        } catch (NumberFormatException e){
            Log.d(TAG, "NullPointerException + " + o.toString());
        } catch (NullPointerException e){
            Log.d(TAG, "NullPointerException + " + toString());
        }


        try {
            pos2 = Integer.parseInt(o.getHeader().getOrder());
        } catch (NumberFormatException e){
            Log.d(TAG, "NumberFormatException + " + o.toString());
        } catch (NullPointerException e){
            Log.d(TAG, "NullPointerException + " + o.toString());
        }

        // Comparing the values instead of subtracting them avoids int overflow when the orders are
        // extreme.
        return pos1 == pos2 ? 0 : pos1 > pos2 ? 1 : -1;
    }

    @Override
    public ArrayList<Collection> getChildItemList() {
        return getChildren();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public Album clone() throws CloneNotSupportedException {
        // ArrayList.clone copies only the list. The clone can add or remove children on its own,
        // but it shares the header and every child Collection.
        return new Album(header, (ArrayList<Collection>)children.clone());
    }

    @Override
    public String toString() {
        return "Album{" +
                "header=" + header +
                ", children=" + children +
                '}';
    }
}
