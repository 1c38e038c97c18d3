package com.belvaria.vtwhitelabel.helpers;

import java.util.HashMap;

/**
 * Allows IPs to override certain methods to change settings within this app.
 *
 */
public abstract class IpHelper {

    /**
     * Override this method to return your own drawable selected state for trades buttons.
     *
     * @param colourScheme the trade screen colour scheme
     *
     */
    public abstract int getTradesBackSendToTradesButtonSelectedState(HashMap<String, String> colourScheme);

    /**
     * Override this method to return your own drawable selected state for trades buttons.
     *
     * @param colourScheme the trade screen colour scheme
     *
     */
    public abstract int getTradesBackButtonSelectedState(HashMap<String, String> colourScheme);

    /**
     * Override this method to return your own colour for trades buttons text.
     *
     * @param colourScheme the trade screen colour scheme
     *
     */
    public abstract int getTradesBackButtonTextColour(HashMap<String, String> colourScheme);

    /**
     * Get the colour of the history back button text.
     *
     * @param colourScheme the colour scheme
     */
    public abstract String getHistoryBackTextFontColour(HashMap<String, String> colourScheme);

    /**
     * Get custom background image
     *
     * @param collectionId the id of the collection
     */
    public abstract String getCollectionBackgroundImageName(int collectionId);

}
