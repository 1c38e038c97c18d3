// Stand-in for the Twitter Kit's model id (com.twitter.sdk.android.core.models.Identifiable): what a
// timeline's items have.
package com.twitter.sdk.android.core.models;

public interface Identifiable {

    long getId();
}
