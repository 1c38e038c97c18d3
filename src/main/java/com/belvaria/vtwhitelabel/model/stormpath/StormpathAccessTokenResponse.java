package com.belvaria.vtwhitelabel.model.stormpath;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the Stormpath OAuth token request (password grant): the refresh token and the href of
 * the issued access token.
 */
public class StormpathAccessTokenResponse {

    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("stormpath_access_token_href")
    private String stormpathAccessTokenHref;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getStormpathAccessTokenHref() {
        return stormpathAccessTokenHref;
    }
}
