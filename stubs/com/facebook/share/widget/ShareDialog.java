// Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget.ShareDialog). No Facebook
// server is reached: link content can always be shown, and showing it posts it at once, as the
// current Facebook user (the one of the current access token), to a list of posts kept in memory.
// The callback registered for the dialog gets the post's id, made as Facebook makes them
// ("<user id>_<post number>"), or an error when no Facebook user is logged in.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    private static final List<ShareLinkContent> posts = new ArrayList<>();

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            if (callback != null) {
                callback.onError(new FacebookException("No Facebook user is logged in."));
            }
            return;
        }
        posts.add(content);
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(accessToken.getUserId() + "_" + posts.size()));
        }
    }
}
