/*
 * Base for the app's JSON Volley requests. It fixes the content type, the UTF-8 body, the headers
 * carrying the stored session token and a single-attempt retry policy, and it delivers each parsed
 * response once. On a 401 reply, parseNetworkError queues the request in
 * ReauthenticationHelperSingleton. Only the request that claims the renewal flag fetches a
 * Firebase ID token, posts it through PostNewSessionRequest, stores the new session token and
 * resends the queued requests; each failure path clears the queue and the flag instead. Changes to
 * that shared state happen under the VTRequest.class lock.
 */
package mivatix.telrivio.com.vtclientmappnetworkmanager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

public abstract class VTRequest<T> extends Request<T> {

    private static final String TAG = VTRequest.class.getSimpleName();
    protected static Gson gson = new Gson();
    /**
     * Subclass constructors set this before the request is queued; if it is left null, an empty
     * body is sent.
     */
    protected String requestBody;
    private Response.Listener<T> listener;

    public VTRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Sets a 10000 ms timeout, zero retries and a zero backoff multiplier, so each send is a
        // single attempt.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0));
    }

    @Override
    public final void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    // JSON content type in UTF-8
    @Override
    public final String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    // Headers: JSON accept type and the stored session token
    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json; charset=utf-8");
        // The token is read from preferences at send time, so a request resent after renewal
        // carries the new token. An empty string is sent if no token is stored.
        headers.put("sessionToken", VolleyManager.getInstance().getSocialLoginType());
        return headers;
    }

    /** Hands the parsed response to the listener, then releases the listener.
     * @param response Network response. */
    @Override
    protected final void deliverResponse(T response) {
        listener.onResponse(response);
        listener = null;
    }

    // JSON content type in UTF-8
    @Override
    public final String getPostBodyContentType() {
        return "application/json; charset=utf-8";
    }

    // Request body as UTF-8 bytes, empty when no body is set
    @Override
    public final byte[] getBody() {
        try {
            return requestBody == null ? "".getBytes("utf-8") : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
            return null;
        }
    }

    @Override
    public final byte[] getPostBody() throws AuthFailureError {
        // The POST body path returns the same bytes as getBody.
        return getBody();
    }

    // Queues the request and reports whether the caller is the one that starts the renewal
    private static synchronized boolean queueAndClaimReauthentication(ReauthenticationHelperSingleton helper, VTRequest request) {
        // Being static synchronized, this locks VTRequest.class, the same monitor the renewal
        // callbacks hold while resending and resetting. An add therefore cannot interleave with
        // that loop.
        helper.pendingRequests.add(request);
        if (helper.isReauthenticating) {
            return false;
        }
        // The flag is set under the lock, so of several concurrent 401s only one gets true back
        // and starts the renewal.
        helper.isReauthenticating = true;
        return true;
    }

    // On 401 the request is queued; the first one also fetches a new session token and then resends the queue
    @Override
    protected final VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null) {
            // Only HTTP 401 replies trigger renewal; timeouts and other statuses go straight to
            // the default handling.
            if (volleyError.networkResponse.statusCode == 401) {
                String className = getClass().getSimpleName();
                ReauthenticationHelperSingleton reauthenticationHelperSingleton = ReauthenticationHelperSingleton.getInstance();
                if (!queueAndClaimReauthentication(reauthenticationHelperSingleton, this)) {
                    new StringBuilder("handleRequest: add to queue == ").append(getClass().getSimpleName());
                } else {
                    new StringBuilder("handleRequest: trigger re-auth == ").append(getClass().getSimpleName());
                    // The flag is set before the token fetch so 401s arriving meanwhile take the
                    // branch above. The failing request is queued as well so it is resent.

                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // With no signed-in user no ID token can be fetched, so the queue is dropped
                    // and the flag cleared, which lets a later 401 try again.
                    if (user == null) {
                        synchronized (VTRequest.class) {
                            reauthenticationHelperSingleton.resetState();
                        }
                    } else {
                        // Passing false asks Firebase for the cached ID token, refreshing it only
                        // when it has expired.
                        user.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(Task<GetTokenResult> task) {
                                if (task.isSuccessful()) {
                                    String firebaseToken = task.getResult().getToken();
                                    PostNewSessionRequest postNewSessionRequest = new PostNewSessionRequest(firebaseToken, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            new StringBuilder("previous session token == ").append(VolleyManager.getInstance().getSocialLoginType());
                                            // The token is stored before the resend loop because
                                            // getHeaders reads this key when each resent request
                                            // is dispatched.
                                            VolleyManager.preferences.edit().putString("SOCIAL_LOGIN_TYPE_KEY", response).apply();

                                            synchronized (VTRequest.class) {
                                                try {
                                                    // Holding VTRequest.class keeps
                                                    // queueAndClaimReauthentication from adding entries
                                                    // during the iteration. Each queued request goes
                                                    // back onto the Volley queue as the same object.
                                                    for (VTRequest request : ReauthenticationHelperSingleton.pendingRequests) {
                                                        new StringBuilder("resendFailedRequests: request == ").append(request.getClass().getSimpleName());
                                                        VolleyManager.getInstance().addToRequestQueue(request);
                                                    }
                                                } catch (ConcurrentModificationException cme) {
                                                    // ignored, the queue is cleared right after
                                                }

                                                // Resetting after the loop empties the list and
                                                // frees the flag, so the next 401 starts a fresh
                                                // renewal.
                                                ReauthenticationHelperSingleton.resetState();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            synchronized (VTRequest.class) {
                                                // A failed session request drops every queued
                                                // request instead of resending it.
                                                ReauthenticationHelperSingleton.resetState();
                                            }
                                        }
                                    });

                                    VolleyManager.getInstance().addToRequestQueue(postNewSessionRequest);
                                } else {
                                    // A failed ID-token fetch likewise discards the queue and
                                    // clears the flag.
                                    synchronized (VTRequest.class) {
                                        ReauthenticationHelperSingleton.resetState();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
        // The 401 error is still returned, so this request's error listener fires even though the
        // request was queued for resending.
        return super.parseNetworkError(volleyError);
    }
}
