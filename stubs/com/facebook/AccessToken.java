// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): the token of a login and
// the Facebook user id it belongs to. The current token is the last one a login gave; its trackers
// hear of every change.
package com.facebook;

import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        AccessTokenTracker.tokenChanged(oldAccessToken, accessToken);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
