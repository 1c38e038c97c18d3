package com.belvaria.vtwhitelabel.model.stormpath;

/**
 * A Stormpath account as the REST service returns it (in a collection's items, or linked).
 */
public class Item {

    private String href;
    private String email;
    private String givenName;
    private String surname;

    public String getHref() {
        return href;
    }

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
