/*
 * Runs an HTTP GET on its own thread, relying on the connection's default method. The constructor
 * opens the connection and adds each name/value pair as a header. run() sends any body, reads the
 * status and reports to the listener under the requester id. Only status 200 is success, and
 * response lines are joined without separators.
 */
package com.belvaria.vtappengine.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public abstract class VtHttpGet extends VtHttp {

	private String iUrl;
	/**
	 * Set when the constructor has already reported a failure, so that run() does not report a
	 * second one for the same request.
	 */
	private boolean iFailureNotified;
	public static final String REQUEST_TAG = "request_tag";

	protected VtHttpGet(VtHttpListener listener, String requesterUuid, String url, ArrayList<NameValuePair> nameValuePairs) {
		super(listener);
		iUrl = url;
		iListener = listener;
		iUuid = requesterUuid;

		try {
			httpURLConnection = getHttpsURLConnection(url);

			for (NameValuePair nameValuePair : nameValuePairs) {
				httpURLConnection.addRequestProperty(nameValuePair.getName(), nameValuePair.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
			iFailureNotified = true;
			// Reported on the constructing thread before start() is called. Any Exception lands
			// here, not only an IOException.
			notifyFailure(-1, "VtHttpGet: Error getting response: " + e.toString() + " URL=" + iUrl);
		}
	}

	@Override
	public void run() {
		BufferedReader reader = null;

		try {
			if(httpURLConnection != null){
				super.run();
				// getResponseCode() sends the request and blocks, bounded by the connect and read
				// timeouts.
				int responseCode = httpURLConnection.getResponseCode();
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
			} else if (!iFailureNotified) {
				notifyFailure(-1, "RESPONSE NULL");
			}
		} catch (Exception e) {
			notifyFailure( -1, "VtHttpGet: Error getting response: " + e.toString() +
				" URL=" + iUrl);
			e.printStackTrace();
			Log.d("VtHttpGet", "HTTP GETTER ERROR GETTING RESPONSE: " + e.toString() + " " + iUrl);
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
