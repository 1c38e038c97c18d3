/*
 * Process-wide holder for the Volley request queue, the private preferences file and the host URL
 * prefix, all set once by init from the application context. Requests read the prefix when built
 * and the session token when sent, and VTRequest writes a renewed token back to the same
 * preferences.
 */
package mivatix.telrivio.com.vtclientmappnetworkmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

    private static final String TAG = VolleyManager.class.getSimpleName();

    private static RequestQueue requestQueue;
    private static VolleyManager instance;
    private static String hostBody;

    static SharedPreferences preferences;

    private VolleyManager() {

    }

    public static void init(Context context) {
        // Calls after the first are ignored, so the first context passed decides the queue, the
        // preferences and the host.
        if (instance == null) {
            instance = new VolleyManager();
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            preferences = context.getApplicationContext().getSharedPreferences("APP_SHARED_PREFS_FILE_NAME", Context.MODE_PRIVATE);
            hostBody = context.getApplicationContext().getResources().getString(R.string.host_body);
        }
    }

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            // Fails fast when init has not run, since every static field would still be null.
            throw new NullPointerException("VolleyManager is not initialised! Just build it in your Application.class!");
        }
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }

    public static String getHostBody() {
        return hostBody;
    }

    static String getSocialLoginType() {
        // Falls back to an empty string when no session token has been stored yet.
        return preferences.getString("SOCIAL_LOGIN_TYPE_KEY", "");
    }

}
