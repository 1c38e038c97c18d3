/*
 * Keeps process-wide maps of soft locks and of locked cards keyed by model id; callers fill both
 * through the public fields.
 */
package singletons;

import java.util.ArrayList;
import java.util.HashMap;

public class CardsSoftLockSingleton {

    public HashMap<String, String> softLocks = new HashMap<>();

    public HashMap<String, ArrayList<String>> lockedCards = new HashMap<>();


    private static CardsSoftLockSingleton instance;



    private CardsSoftLockSingleton() {
    }

    public static CardsSoftLockSingleton getInstance() {
        if(instance == null) {
            instance = new CardsSoftLockSingleton();
        }
        return instance;
    }

    /**
     * Counts the entries locked for a model id, or 0 when it has no list; e.g. a list of two gives
     * 2.
     */
    public int getLockCount(String cmid) {
        return lockedCards.get(cmid) != null ? lockedCards.get(cmid).size() : 0;
    }

}
