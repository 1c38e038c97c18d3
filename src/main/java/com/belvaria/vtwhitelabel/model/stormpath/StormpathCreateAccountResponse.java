package com.belvaria.vtwhitelabel.model.stormpath;

/**
 * Reply of the account creation request: the new account.
 */
public class StormpathCreateAccountResponse {

    private String email;
    private String givenName;
    private String surname;

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getSurname() {
        return surname;
    }
}
