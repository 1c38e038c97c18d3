/*
 * Reads a JSON error body with Gson into a StormpathErrorResponse, logs its developer message and
 * code, and returns the code. The three known codes (7100, 7102, 7104) are only logged; any other
 * code shows the response's message in an OK dialog posted to the UI thread.
 */
package com.belvaria.vtwhitelabel.helpers;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.model.stormpath.StormpathErrorResponse;

import java.io.InputStreamReader;

public class StormpathHelper {
    private static final String TAG = StormpathHelper.class.getSimpleName();
    public static final int INCORRECT_PASSWORD = 7100;
    public static final int ACCOUNT_NOT_VERIFIED = 7102;
    public static final int ACCOUNT_DOES_NOT_EXIST = 7104;

    public static int handleStormpathErrorResponse(InputStreamReader reader) {
        // Stays -1 for a null reader and when the body does not match the class, since the
        // assignment below is then never reached.
        int errorCode = -1;

        if(reader == null){
            return errorCode;
        }
        Gson gson = new Gson();
        try{
            final StormpathErrorResponse errorResponse = gson.fromJson(reader, StormpathErrorResponse.class);

            VTLog.d(TAG, errorResponse.getDeveloperMessage() + "\tError Code:\t" + errorResponse.getCode());

            /* TODO - maybe set some more dialogs for those errors */
            switch (errorResponse.getCode()) {
                case INCORRECT_PASSWORD:
                    break;
                case ACCOUNT_NOT_VERIFIED:
                    break;
                case ACCOUNT_DOES_NOT_EXIST:
                    break;
                default:
                    // The dialog is built on the UI thread; errorResponse is final so the runnable
                    // can read it when it runs later.
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(errorResponse.getMessage());
                            dialog.show();
                        }
                    });

                    break;
            }

            errorCode = errorResponse.getCode();

        }catch (JsonSyntaxException e){
            VTLog.d(TAG, "Response does not match class");
        } finally {
            // Returning from finally makes every path end with errorCode as it stood.
            return errorCode;
        }
    }
}
