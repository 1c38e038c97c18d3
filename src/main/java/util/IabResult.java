package util;

/**
 * Outcome of an in-app billing operation: a billing response code (0 is success, negative codes
 * are the helper's own errors) and a message that says what happened.
 */
public class IabResult {

    public int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
