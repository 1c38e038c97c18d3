package com.belvaria.vtwhitelabel.helpers;

import android.webkit.CookieManager;

import com.belvaria.vtwhitelabel.customUI.InstagramLogin;

/**
 * Instagram sign-in behind the InstagramLogin view, whose web page keeps the Instagram session
 * (and so the entered password) in the WebView cookies.
 */
public class InstagramHelper {

    private final InstagramLogin loginView;

    public InstagramHelper(InstagramLogin loginView) {
        this.loginView = loginView;
    }

    /** Forgets the Instagram web session, so the next sign-in asks for the password again. */
    public static void clearInstagramPassword() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
