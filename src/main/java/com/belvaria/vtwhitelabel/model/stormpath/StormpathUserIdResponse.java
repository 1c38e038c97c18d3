package com.belvaria.vtwhitelabel.model.stormpath;

/**
 * Reply of the access token lookup: the account the token was issued to.
 */
public class StormpathUserIdResponse {

    private Item account;

    public Item getAccount() {
        return account;
    }
}
