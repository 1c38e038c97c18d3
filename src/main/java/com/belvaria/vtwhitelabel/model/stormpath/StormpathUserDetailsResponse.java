package com.belvaria.vtwhitelabel.model.stormpath;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of an account search (by e-mail): the collection's href and the matching accounts.
 */
public class StormpathUserDetailsResponse {

    private String href;
    private List<Item> items = new ArrayList<>();

    public String getHref() {
        return href;
    }

    public List<Item> getItems() {
        return items;
    }
}
