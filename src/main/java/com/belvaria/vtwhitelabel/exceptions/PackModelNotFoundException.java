/*
 * Checked exception for a missing pack model, with the id added to the message when one is given.
 */
package com.belvaria.vtwhitelabel.exceptions;

public class PackModelNotFoundException extends Exception {

    public PackModelNotFoundException() {
        super("Pack Model not found");
    }

    public PackModelNotFoundException(long packModelId) {
        super("Pack Model with ID:\t + " + packModelId + "  not found");
    }

}
