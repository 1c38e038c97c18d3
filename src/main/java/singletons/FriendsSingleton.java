/*
 * Holds one process-wide list of friends and one of friend requests in a lazily created instance;
 * clearFriends empties both lists in place, so references held elsewhere see them empty.
 */
package singletons;

import java.util.ArrayList;

import model.Friend;

public class FriendsSingleton {

    public ArrayList<Friend> friends = new ArrayList<>();

    public ArrayList<Friend> friendRequests = new ArrayList<>();


    private static FriendsSingleton instance = null;



    private FriendsSingleton() {
    }

    public static FriendsSingleton getInstance() {
        if(instance == null) {
            instance = new FriendsSingleton();
        }
        return instance;
    }

    public void clearFriends() {
        friends.clear();
        friendRequests.clear();
    }
}
