/*
 * Sends an HTTP DELETE on its own thread. The constructor opens the connection, sets the method
 * and adds each name/value pair as a request header. run() writes any body, reads the status and
 * reports to the listener under the requester id. Only status 200 counts as success, and response
 * lines are joined without separators, so "a\nb" arrives as "ab".
 */
package com.belvaria.vtappengine.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class VtHttpDelete extends VtHttp {

	private String iUrl;

	protected VtHttpDelete(VtHttpListener listener, String requesterUuid, String url, ArrayList<NameValuePair> nameValuePairs) {
		super(listener);

		iListener = listener;
		iUuid = requesterUuid;
		iUrl = url;
		try {
			httpURLConnection = getHttpsURLConnection(url);
			httpURLConnection.setRequestMethod("DELETE");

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
					super.run();
					int responseCode = httpURLConnection.getResponseCode();
					if(responseCode == 200){
						reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
						String temp;
						StringBuffer response = new StringBuffer();
						while ((temp = reader.readLine()) != null) {
							response.append(temp);
						}
						notifySuccess(response.toString());
					}else{
						String message = httpURLConnection.getResponseMessage();
						// Any status other than 200 passes the status and reason phrase, with no
						// error stream.
						notifyFailure(responseCode, message);
					}
				} else {
					notifyFailure( -1, "RESPONSE NULL");
				}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ALEX: VtHttpPost Error getting response: " + e.toString());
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
