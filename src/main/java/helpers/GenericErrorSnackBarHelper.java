/*
 * Shows errors as a long snackbar over the activity's decor view, padded above the system
 * navigation bar when the device has one. Volley errors go through createErrorListener, which
 * skips 401 responses, then showErrorSnackBar, which builds the text from a parsed 4xx body, then
 * showSnackBar. A static flag is shared by all calls and is true while a bar from this helper is
 * flagged as shown. While it is set, a new error gets no bar, and its dismiss callback runs right
 * away.
 */
package helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import callbacks.LoginErrorCallback;
import callbacks.OnGeneralErrorDismiss;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import customUi.VtProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import model.EpErrorWraper;

import singletons.EpErrorSingleton;

public class GenericErrorSnackBarHelper {

    private static final String TAG = GenericErrorSnackBarHelper.class.getSimpleName();
    /**
     * Set only when a bar's onShown fires and cleared in its onDismissed, not when show() is
     * called.
     */
    private static boolean snackBarShowing = false;

    /**
     * A null context, or one that is not an AppCompatActivity, shows nothing and never calls
     * onGeneralErrorDismiss.
     */
    public static void showSnackBar(Context context, String message, final OnGeneralErrorDismiss onGeneralErrorDismiss){
        if(context != null){
            int changeBackNavBarHeightTo = 0;
            // getIdentifier returns 0 when the platform has no such dimension. The padding stays 0
            // unless the id resolves and hasNavBar reports a bar. For example, a 48 px bar gives a
            // 48 px bottom padding.
            int navBarHeight = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            boolean hasNavBar = hasNavBar(context.getResources());
            if (navBarHeight > 0 && hasNavBar) {
                changeBackNavBarHeightTo = context.getResources().getDimensionPixelSize(navBarHeight);
            }
            if(context instanceof AppCompatActivity){
                View view = ((AppCompatActivity)context).getWindow().getDecorView();
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

                Snackbar.Callback errorSnackBarCallback = new Snackbar.Callback() {
                    @Override
                    public final void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        snackBarShowing = false;
                        // A LoginErrorCallback gets onLoginError 200 ms after the dismissal
                        // instead of onErrorDismissed. Any other non-null callback gets
                        // onErrorDismissed at once.
                        if(onGeneralErrorDismiss != null && onGeneralErrorDismiss instanceof LoginErrorCallback) {
                            // new Handler() binds to the looper of the thread running onDismissed,
                            // so the delayed call returns to that thread.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ((LoginErrorCallback) onGeneralErrorDismiss).onLoginError();
                                }
                            }, 200);
                        }else if(onGeneralErrorDismiss != null){
                            onGeneralErrorDismiss.onErrorDismissed();
                        }
                    }


                    @Override
                    public final void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        snackBarShowing = true;

                    }
                };

                // replace the previously set callback with the new one
                snackbar.setCallback(errorSnackBarCallback);
                Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                // Only the text gets the black background and the container is transparent, so the
                // bottom padding leaves a see-through strip over the navigation bar.
                textView.setBackgroundColor(Color.BLACK);
                snackbarView.setBackgroundColor(Color.TRANSPARENT);
                snackbarView.setPadding(0, 0, 0, changeBackNavBarHeightTo);

                // Skipped while another bar from this helper is flagged as showing; the dismiss
                // callback then runs at once.
                if(!snackBarShowing) {
                    snackbar.show();
                } else if(onGeneralErrorDismiss instanceof LoginErrorCallback) {
                    ((LoginErrorCallback) onGeneralErrorDismiss).onLoginError();
                } else if(onGeneralErrorDismiss != null) {
                    onGeneralErrorDismiss.onErrorDismissed();
                }
            }
        }
    }

    /**
     * For a 4xx body other than 401, shows the mapped message with the code appended. For example,
     * code 1003 with mapped text "X" gives "X (1003)". With no mapped text, the general message
     * gets the code. On any other exception, such as a body Gson cannot map, the general message
     * is shown; a null context ends without a snackbar.
     */
    public static void showErrorSnackBar(Context context, final VolleyError error, final OnGeneralErrorDismiss onGeneralErrorDismiss){
        String errorMessage = null;
        try {
            int errorCode = -1;
            String fault = null;
            // The general message is loaded first, so it stays the fallback when the status is not
            // a handled 4xx or no mapped text exists.
            errorMessage = context.getResources().getString(mivatix.telrivio.com.vtclientmappwhitelabel.R.string.general_error_message);
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Parsed only when the status code is between 400 and 499 and is not 401.
                if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 500 && error.networkResponse.statusCode != 401) {
                    String json = new String(error.networkResponse.data);
                    // If getmError() returns null, the getCode() call below throws into the catch,
                    // and the general message is shown without a code.
                    EpErrorWraper epErrorWraper = new Gson().fromJson(json, EpErrorWraper.class);
                    model.Error displayError = epErrorWraper.getmError();
                    errorCode = displayError.getCode();
                    EpErrorSingleton.getInstance();
                    fault = EpErrorSingleton.getErrorMessage(displayError.getCode());
                }
            }
            if (fault != null && !fault.trim().isEmpty()) {
                errorMessage = fault;
            }
            // errorCode stays -1 unless a 4xx body was parsed, so only parsed errors get the code
            // suffix.
            if(errorCode != -1){
                errorMessage = errorMessage + " (" + errorCode + ")";
            }
        }catch (Exception e){
            new StringBuilder("showSnackBar: exception == ").append(e.toString());
        }
        // Called even after an exception, with whatever message had been set by then. The message
        // is null only when loading the general message failed.
        showSnackBar(context, errorMessage, onGeneralErrorDismiss);
    }

    public static Response.ErrorListener createErrorListener(final Context context,
                                                             final OnGeneralErrorDismiss onGeneralErrorDismiss){
        // Only a weak reference is kept, so the listener does not keep the activity alive. Once
        // the activity is collected, get() yields null, and showErrorSnackBar shows nothing.
        final WeakReference<Context> contextReference = new WeakReference<>(context);
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // no snackbar for 401 Unauthorized
                if (error.networkResponse == null || error.networkResponse.statusCode != 401) {
                    GenericErrorSnackBarHelper.showErrorSnackBar(contextReference.get(), error, onGeneralErrorDismiss);
                }
            }
        };
    }

    /**
     * The returned callback only hides progressBar, which must still be non-null when the snackbar
     * is dismissed.
     */
    public static OnGeneralErrorDismiss createDismissListener(final VtProgressBar progressBar){
        return new OnGeneralErrorDismiss() {
            @Override
            public void onErrorDismissed() {
                progressBar.hide();
            }
        };
    }

    /**
     * Reads the framework's config_showNavigationBar boolean. An id of 0 means the resource does
     * not exist and gives false.
     */
    public static boolean hasNavBar (Resources resources)
    {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean b = id > 0 && resources.getBoolean(id);
        new StringBuilder("hasNavBar: boolean == ").append(b);
        return id > 0 && resources.getBoolean(id);
    }
}
