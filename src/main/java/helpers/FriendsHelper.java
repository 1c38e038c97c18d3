/*
 * Sends the follow, unfollow, block, unblock and follower-list requests through Volley. Each
 * method parses the customer id, builds a request with a 120-second timeout and no retries, and
 * queues it through VolleyManager. The context-taking variants report failures through
 * GenericErrorSnackBarHelper and pass the caller's index back on success. The other variants
 * return the response body or update the BlockedSingleton and FriendsSingleton lists before
 * calling back, and they ignore errors.
 */
package helpers;

import android.content.Context;

import callbacks.OnFollowListener;
import callbacks.OnSingleObjectFetchCompleteListener;
import callbacks.OnUnblockListener;
import callbacks.OnUnfollowListener;
import callbacks.VtCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import http.DeleteUnblockRequest;
import http.DeleteUnfollowRequest;
import http.GetFollowersRequest;
import http.PostBlockRequest;
import http.PostFollowRequest;

import java.util.ArrayList;

import model.BlockedUser;
import model.Friend;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singletons.BlockedSingleton;
import singletons.FriendsSingleton;

public class FriendsHelper {

    private static String friendsTag = FriendsHelper.class.getSimpleName();

    public static void followUser(final Context context, final String custId, final int i, final OnFollowListener listener) {

        // Integer.parseInt throws NumberFormatException for a non-numeric or null id, before any
        // request is built.
        int customerId = Integer.parseInt(custId);

        Request volleyRequest = new PostFollowRequest(customerId, new Response.Listener() {
            public final void onResponse(Object body) {
                // The index i is passed back unchanged so the caller can update the matching row.
                listener.onFollow(i);
            }
        }, GenericErrorSnackBarHelper.createErrorListener(context, null));

        // 120,000 ms timeout, 0 retries and a backoff multiplier of 1, so a slow request fails
        // once after two minutes rather than being sent again.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(volleyRequest);
    }

    /**
     * The raw response body goes to the listener. The error listener is empty, so on failure the
     * listener is never called.
     */
    public static void followUserForResult(final String custId, final OnSingleObjectFetchCompleteListener<String> listener) {

        int customerId = Integer.parseInt(custId);

        Request volleyRequest = new PostFollowRequest(customerId, new Response.Listener<String>() {
            public final void onResponse(String body) {
                listener.onSingleObjectFetchComplete(body);
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        });

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(volleyRequest);
    }

    /**
     * Mirrors followUser with a DELETE-style unfollow request, returning the caller's index
     * through onUnfollow on success.
     */
    public static void unfollowUser(final Context context, final String custId, final int i, final OnUnfollowListener listener) {
        int customerId = Integer.parseInt(custId);
        Request volleyRequest = new DeleteUnfollowRequest(customerId, new Response.Listener() {
            public final void onResponse(Object body) {
                listener.onUnfollow(i);
            }
        }, GenericErrorSnackBarHelper.createErrorListener(context, null));

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(volleyRequest);
    }

    /**
     * Mirrors followUserForResult: the body is passed through on success, and failures are silent.
     */
    public static void unfollowUserForResult(final String custId, final OnSingleObjectFetchCompleteListener<String> listener) {

        int customerId = Integer.parseInt(custId);

        Request volleyRequest = new DeleteUnfollowRequest(customerId, new Response.Listener<String>() {
            public final void onResponse(String body) {
                listener.onSingleObjectFetchComplete(body);
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        });

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(volleyRequest);
    }


    /**
     * Error handling comes from GenericErrorSnackBarHelper; on success, the index goes back
     * through onUnblock.
     */
    public static void unblockUser(final Context context, final String custId, final int i, final OnUnblockListener listener) {
        int customerId = Integer.parseInt(custId);
        Request volleyRequest = new DeleteUnblockRequest(customerId, new Response.Listener() {
            public final void onResponse(Object body) {
                listener.onUnblock(i);
            }
        }, GenericErrorSnackBarHelper.createErrorListener(context, null));

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(volleyRequest);
    }

    /**
     * After a successful unblock, the local blocked list is brought in line with the id that the
     * server returns.
     */
    public static void unblockUserWithCallback(final String custId, final VtCallback vtCallback) {

        int customerId = Integer.parseInt(custId);

        Request volleyRequest = new DeleteUnblockRequest(customerId, new Response.Listener<String>() {
            public final void onResponse(String body) {
                try {
                    ArrayList<BlockedUser> blockedUsers = BlockedSingleton.getInstance().blockedUsers;
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing "unblocked" field gives -1, which matches no list entry unless one
                    // has customer id -1.
                    int unblocked = JsonUtils.getIntOr(jsonObject, "unblocked", -1);
                    for (int i = 0; i < blockedUsers.size(); i++) {
                        if (unblocked == blockedUsers.get(i).getCustId()) {
                            // Only the first match is removed, and the break stops the loop before
                            // the removal can shift later indexes.
                            blockedUsers.remove(i);
                            BlockedSingleton.getInstance().blockedUsers = blockedUsers;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when the body is not valid JSON, but not on a network error, because
                // that listener is empty.
                vtCallback.onComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        });

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(volleyRequest);
    }

    /**
     * Adds the blocked customer to BlockedSingleton using the id from the response and the
     * nickname the caller passes.
     */
    public static void blockUser(final String custId, final String nickname, final VtCallback vtCallback) {

        int customerId = Integer.parseInt(custId);

        Request volleyRequest = new PostBlockRequest(customerId, new Response.Listener<String>() {
            public final void onResponse(String body) {
                int blocked;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing "blocked" field stores a BlockedUser with id -1.
                    blocked = JsonUtils.getIntOr(jsonObject, "blocked", -1);
                    BlockedUser blockedUser = new BlockedUser(blocked, nickname);
                    BlockedSingleton.getInstance().addBlockedUser(blockedUser);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vtCallback.onComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        });

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(volleyRequest);
    }

    /**
     * Compares as strings, so "42" matches a stored id of 42 but "042" does not.
     */
    public static boolean isBlocked(String custId) {
        ArrayList<BlockedUser> blockedUsers = BlockedSingleton.getInstance().blockedUsers;
        for (BlockedUser blockedUser : blockedUsers) {
            if (String.valueOf(blockedUser.getCustId()).equals(custId))
                return true;
        }
        return false;
    }

    /**
     * Rebuilds both local lists from the follower response; the listener gets null and is expected
     * to read the results from FriendsSingleton.
     */
    public static void loadFollowers(final Context context, String nickname, final OnSingleObjectFetchCompleteListener<String> listener) {
        Request volleyRequest = new GetFollowersRequest(nickname, new Response.Listener<String>() {
            public final void onResponse(String body) {
                // The lists are cleared before parsing, so a JSON error partway through leaves
                // only the entries parsed up to that point.
                FriendsSingleton.getInstance().clearFriends();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(body);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        boolean direction = jsonObject.getBoolean("direction");
                        String follower = jsonObject.getString("follower");
                        String nickname = jsonObject.getString("nickname");
                        boolean muttual = jsonObject.getBoolean("mutual");
                        boolean blocked = jsonObject.getBoolean("blocked");
                        String noOfTrades = jsonObject.getString("noOfTrades");
                        Friend friend = new Friend(direction, follower, nickname, muttual, blocked, noOfTrades);
                        // When direction is true, the entry goes to friends, with following set to
                        // its mutual flag. When it is false, the entry goes to friendRequests with
                        // following set to true.
                        if (direction) {
                            friend.setFollowing(friend.isMutual());
                            FriendsSingleton.getInstance().friends.add(friend);
                        } else {
                            friend.setFollowing(true);
                            FriendsSingleton.getInstance().friendRequests.add(friend);
                        }
                    }
                    FriendsSingleton.getInstance().friends = FriendsSingleton.getInstance().friends;
                    FriendsSingleton.getInstance().friendRequests = FriendsSingleton.getInstance().friendRequests;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null listener is allowed, and it is still called after a parse error, but not
                // when the request fails.
                if (listener != null) {
                    listener.onSingleObjectFetchComplete(null);
                }
            }
        }, GenericErrorSnackBarHelper.createErrorListener(context, null));

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(volleyRequest);
    }
}
