// Stand-in for the Facebook SDK's Graph API request (com.facebook.GraphRequest): only its callback,
// which callers hand around.
package com.facebook;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
