package com.belvaria.vtwhitelabel.model.stormpath;

/**
 * Error body of the Stormpath REST service: the Stormpath error code and the messages for the user
 * and for the developer.
 */
public class StormpathErrorResponse {

    private int code;
    private String message;
    private String developerMessage;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }
}
