/*
 * Sends an HTTP POST on its own thread. The constructor opens the connection, sets the method and
 * adds each name/value pair as a header. run() writes any body set with setRequestBodyMessage,
 * reads the status and reports to the listener under the requester id. Unlike the other verbs, a
 * failure here passes the server's error body to the listener.
 */
package com.belvaria.vtappengine.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public abstract class VtHttpPost extends VtHttp {

	public static final String HTTP_METHOD = "POST";
	private String iUrl;


	protected VtHttpPost(VtHttp.VtHttpListener listener, String requesterUuid, String url,
		ArrayList<NameValuePair> nameValuePairs){
		super(listener);

		iUuid = requesterUuid;
		iUrl = url;
		iListener = listener;
		try {
			httpURLConnection = getHttpsURLConnection(url);
			httpURLConnection.setRequestMethod(HTTP_METHOD);
			for (NameValuePair nameValuePair : nameValuePairs) {
				httpURLConnection.addRequestProperty(nameValuePair.getName(), nameValuePair.getValue());
				// header values may carry credentials, so only the name is logged
				Log.d(VtHttpPost.class.getSimpleName(), nameValuePair.getName() + " value set");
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
				super.run();
				int responseCode = httpURLConnection.getResponseCode();
				// 200, 201 and 202 are all treated as success. For example, a 201 Created delivers
				// its body exactly as a 200 does.
				if(responseCode == 200 || responseCode == 201 || responseCode == 202){
					reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
					String temp;
					StringBuffer response = new StringBuffer();
					while ((temp = reader.readLine()) != null) {
						response.append(temp);
					}
					notifySuccess(response.toString());
				} else {
					String message = httpURLConnection.getResponseMessage();
					// For other statuses the listener gets a reader on the error body, or null
					// when the server sent none. run() never closes this reader, so the listener
					// owns it.
					java.io.InputStream errorStream = httpURLConnection.getErrorStream();
					notifyFailure(responseCode, message, errorStream != null ? new InputStreamReader(errorStream) : null);
				}
			} else {
				notifyFailure( -1, "RESPONSE NULL", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(VtHttpPost.class.getSimpleName(), "VtHttpPost Error getting response: " + e.toString());
			notifyFailure(-1, "VtHttpPost: Error getting response: " + e.toString() +
				" URL=" + iUrl, null);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) { }
			}
		}
	}

	private void notifyFailure(int errorCode, String errorMessage, InputStreamReader reader){
		if(iListener != null)
			iListener.notifyFailure(iUuid, errorCode, errorMessage, reader);
	}

	private void notifySuccess(String response){
		if(iListener != null)
			iListener.notifySuccess(iUuid, response);
	}

}
