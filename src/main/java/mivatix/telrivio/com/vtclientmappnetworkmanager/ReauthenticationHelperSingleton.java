/*
 * Shared state for session renewal: a synchronized list of requests that got a 401, and a flag
 * marking a renewal in progress. Both are static, and VTRequest changes them only while holding
 * the VTRequest.class lock.
 */
package mivatix.telrivio.com.vtclientmappnetworkmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReauthenticationHelperSingleton {

    private static ReauthenticationHelperSingleton instance;

    public static synchronized ReauthenticationHelperSingleton getInstance() {
        if (instance == null) {
            instance = new ReauthenticationHelperSingleton();
        }
        return instance;
    }

    static final String TAG = ReauthenticationHelperSingleton.class.getSimpleName();

    static List<VTRequest> pendingRequests;
    static boolean isReauthenticating = false;

    /**
     * pendingRequests is created only by the constructor, so getInstance must have run before this
     * is called.
     */
    static void resetState() {
        pendingRequests.clear();
        isReauthenticating = false;
    }

    private ReauthenticationHelperSingleton() {
        this.pendingRequests = Collections.synchronizedList(new ArrayList<VTRequest>());
    }

}
