/*
 * Checked exception for a missing card model, with the numeric id in its message.
 */
package com.belvaria.vtwhitelabel.exceptions;

public class CardModelNotFoundException extends Exception {

    public CardModelNotFoundException(long cardModelId){
        super("Card Model with ID: " + cardModelId + ", not found");
    }
}
