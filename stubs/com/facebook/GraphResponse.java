// Stand-in for the Facebook SDK's Graph API response (com.facebook.GraphResponse): what a
// GraphRequest.Callback is given. No Graph API request is made, so none is built.
package com.facebook;

public class GraphResponse {
}
