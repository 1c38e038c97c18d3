/*
 * Builds a map from error codes to user-facing messages on first use, by reading a JSON array from
 * a raw resource with Gson. getInstance rebuilds both the instance and the shared map whenever
 * either is missing. As a result, getErrorMessage returns null until getInstance has run at least
 * once, and null for any code not in the map.
 */
package singletons;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.LocalError;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/* Used to load the ep_error_sheet raw resource into a dictionary which contains the ep error code messages
*  that will be shown to the user if the error code is matched up in the dictionary */
public class EpErrorSingleton {

    private static final String TAG = EpErrorSingleton.class.getSimpleName();

    // region Singleton
    private static EpErrorSingleton instance = null;

    /**
     * Static so that getErrorMessage can read it without an instance; the keys are error codes.
     */
    private static SparseArray<String> errorMessages = null;

    private EpErrorSingleton() {
    }

    public static EpErrorSingleton getInstance() {

        /* Initialise when either the instance or the error dictionary is missing */
        if (instance == null || errorMessages == null) {
            instance = new EpErrorSingleton();
            instance.initErrorDictionary();
        }

        return instance;
    }

    public static String getErrorMessage(final int key) {
        if (errorMessages != null) {
            // SparseArray.get returns null for an unknown code.
            return errorMessages.get(key);
        } else {
            return null;
        }
    }
    // endregion


    private void initErrorDictionary() {

        /* Load the ep error codes and messages from raw resources */
        InputStream inputStream = VtApp.getInstance().getResources().openRawResource(R.raw.ep_error_sheet);
        Writer writer = new StringWriter();

        try {
            // The resource is read in chunks of up to 1024 characters and gathered into one
            // string.
            char[] buffer = new char[1024];
            Reader reader;
            // Decoded as UTF-8 so non-ASCII messages keep their characters.
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "initErrorDictionary: UnsupportedEncodingException == " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "initErrorDictionary: IOException == " + e.getMessage());
        } finally {
            // Both streams are closed even when reading fails; after a read error, whatever text
            // was gathered is still parsed.
            try {
                inputStream.close();
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, "initErrorDictionary: InputStream IOException == " + e.getMessage());
            }
        }

        String jsonObjects = writer.toString();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<LocalError>>() {}.getType();
        List<LocalError> sheetList = gson.fromJson(jsonObjects, listType);

        // A new map replaces any earlier one on each rebuild.
        errorMessages = new SparseArray<>();
        for (LocalError err : sheetList) {
            // Only entries flagged by ismIsShowToUser are kept, so every other code looks unknown
            // to getErrorMessage.
            if (err.ismIsShowToUser()) {
                // append also accepts keys out of ascending order; a repeated code keeps the later
                // message.
                errorMessages.append(err.getmErrorCode(), err.getmErrorMessage());
            }
        }

        // Logs the map size and then each kept code with its message.
        Log.d(TAG, "initErrorDictionary: dictionary size == " + errorMessages.size());
        for (int i = 0; i < errorMessages.size(); i++) {
            int key = errorMessages.keyAt(i);
            String message = errorMessages.get(key);
            Log.d(TAG, "initErrorDictionary: key == " + key + ", message == " + message);
        }
    }
}
