/*
 * Keeps downloaded font files in the app's private files directory under "<name>.ttf".
 * isFontCached checks for a file by opening it. downloadFonts queues one Volley request for each
 * map entry and writes each response body to that font's file. The DataHolderSingleton isSyncing
 * flag is set once all requests are queued, not when they finish.
 */
package helpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import data.DataHolderSingleton;

import http.FileDownloadVolleyRequest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

public class FontDownloadHelper {

    private static final String fontTag = FontDownloadHelper.class.getSimpleName();

    /**
     * Tests existence by opening the file: FileNotFoundException means not cached, and any stream
     * that was opened is closed again before returning.
     */
    public static boolean isFontCached(String fontName, Context context) {

        boolean cached = false;
        FileInputStream fileInputStream = null;

        try {
            String fileName = context.getFilesDir() + "/" + getFontFileName(fontName);
            fileInputStream = new FileInputStream(fileName);
            cached = true;
        } catch (FileNotFoundException e) {
            cached = false;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cached;
    }

    public static String getFontFileName(String fontName) {
        // Appends the extension, so "Title" becomes "Title.ttf"; isFontCached and the download
        // writer both use this to agree on file names.
        return  String.format("%1$s%2$s", fontName, ".ttf");
    }

    public static void downloadFonts(HashMap<String, String> urlMap, final Context context) {

        Set<Map.Entry<String, String>> entries = urlMap.entrySet();

        for (final Map.Entry<String, String> entry : entries) {
            String url = entry.getValue();
            FileDownloadVolleyRequest downloadRequest = new FileDownloadVolleyRequest(url, new Response.Listener<byte[]>() {
                public final void onResponse(byte[] data) {
                    FileOutputStream outputStream = null;
                    if (data == null) {
                        Log.d(fontTag, "GetFonts Font download: " + entry.toString() + "Null Response");
                        return;
                    }
                    String fileName = getFontFileName(entry.getKey());
                    try {
                        // Mode 0 is Context.MODE_PRIVATE, so an existing font file of the same
                        // name is overwritten.
                        outputStream = context.openFileOutput(fileName, 0);
                        outputStream.write(data);
                        outputStream.close();
                        // Setting the stream to null after a successful close lets the catch block
                        // tell whether it still has a stream to close and a file to delete.
                        outputStream = null;

                    } catch (IOException e) {
                        e.printStackTrace();
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                            // Deletes the half-written file so isFontCached cannot report a broken
                            // font as cached.
                            context.deleteFile(fileName);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Download errors are ignored, so no file is written and nothing is retried.
                public final void onErrorResponse(VolleyError error) {

                }
            });

            VolleyManager.getInstance();
            VolleyManager.addToRequestQueue(downloadRequest);
        }

        // Set as soon as the requests are queued, before any response arrives; nothing in this
        // method sets it back.
        DataHolderSingleton.getInstance().isSyncing = true;
    }
}
