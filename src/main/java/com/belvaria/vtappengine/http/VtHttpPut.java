/*
 * Sends an HTTP PUT on its own thread. The constructor opens the connection, sets the method and
 * adds each name/value pair as a header. run() writes any body, reads the status and reports to
 * the listener under the requester id. Response lines are joined without separators before being
 * delivered.
 */
package com.belvaria.vtappengine.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class VtHttpPut extends VtHttp {

	private String TAG = VtHttpPut.class.getSimpleName();
	private String iUrl;

	protected VtHttpPut(VtHttpListener listener, String requesterUuid, String url, ArrayList<NameValuePair> nameValuePairs) {
		super(listener);
		// Logs the full URL, query string included.
		Log.d("VtHttpPut", "PUTTER URL=" + url);

		iListener = listener;
		iUuid = requesterUuid;
		iUrl = url;

		try {
			httpURLConnection = getHttpsURLConnection(url);
			httpURLConnection.setRequestMethod("PUT");

			for (NameValuePair nameValuePair : nameValuePairs) {
				httpURLConnection.addRequestProperty(nameValuePair.getName(), nameValuePair.getValue());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		BufferedReader reader = null;

		try {
			if(httpURLConnection != null){
				// Writes the body first, because getResponseCode() below sends the request.
				super.run();

				int responseCode = httpURLConnection.getResponseCode();
				// Only 200 counts as success. A 201 or 204, for example, reaches the listener as a
				// failure carrying that status.
				if(responseCode == 200){
					reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
					String temp;
					StringBuffer response = new StringBuffer();
					while ((temp = reader.readLine()) != null) {
						response.append(temp);
					}
					notifySuccess(response.toString());
				} else {
					String message = httpURLConnection.getResponseMessage();
					notifyFailure(responseCode, message);
				}
			} else {
				notifyFailure( -1, "RESPONSE NULL");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "VtHttpPost Error getting response: " + e.toString());
			notifyFailure(-1, "VtHttpPost: Error getting response: " + e.toString() +
					" URL=" + iUrl);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) { }
			}
		}
	}

	private void notifyFailure(int errorCode, String errorMessage){
		if(iListener != null)
			iListener.notifyFailure(iUuid, errorCode, errorMessage, null);
	}

	private void notifySuccess(String response){
		if(iListener != null)
			iListener.notifySuccess(iUuid, response);
	}

}
