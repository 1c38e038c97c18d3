/*
 * Holds one process-wide list of blocked users in a lazily created instance, plus a public
 * isLoaded flag that callers set.
 */
package singletons;

import java.util.ArrayList;

import model.BlockedUser;

public class BlockedSingleton {

    public boolean isLoaded = false;

    public ArrayList<BlockedUser> blockedUsers = new ArrayList<>();


    private static BlockedSingleton instance = null;



    private BlockedSingleton() {

    }

    public static BlockedSingleton getInstance() {
        if(instance == null) {
            instance = new BlockedSingleton();
        }
        return instance;
    }

    public void addBlockedUser(BlockedUser blockedUser) {
        blockedUsers.add(blockedUser);
    }

    /**
     * Dropping the instance discards the list; the next getInstance starts with an empty list and
     * isLoaded false.
     */
    public static void resetInstance() {
        instance = null;
    }

}
