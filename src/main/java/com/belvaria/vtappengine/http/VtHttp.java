/*
 * Base class for the request threads. A subclass opens and configures httpURLConnection in its
 * constructor, the caller may set a body, and start() launches the thread only when a network is
 * connected. A subclass's run() calls this run() to write the body before asking for the response
 * code, then reports the outcome to the VtHttpListener under iUuid. When no network is connected,
 * start() posts ENoInternetConnection to SceneManager instead, and the listener is never called.
 */
package com.belvaria.vtappengine.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.scenes.SceneManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class VtHttp extends Thread {
	
	public static final String TAG = VtHttp.class.getSimpleName();
	public static final String HTTPS_PREFIX = "https://";
	public static final String HTTP_PREFIX = "http://";
	public static final int CONNECT_TIMEOUT_DURATION = 7500; //time out duration in milliseconds
	public static final int READ_TIMEOUT_DURATION = 19000;


	protected HttpURLConnection httpURLConnection = null;
	public VtHttpListener iListener;

	protected String iUuid;
	private String requestBodyMessage;

	public VtHttp(VtHttpListener listener){
		iListener = listener;
	}

	/**
	 * Picks the connection cast from the URL prefix and applies both timeouts: 7.5 seconds to
	 * connect and 19 seconds per read.
	 */
	protected HttpURLConnection getHttpsURLConnection(String url) throws IOException {
		HttpURLConnection urlConnection = null;
		if(url.startsWith(HTTP_PREFIX)){
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
		} else if(url.startsWith(HTTPS_PREFIX)){
			urlConnection = (HttpsURLConnection) new URL(url).openConnection();
		}
		urlConnection.setConnectTimeout(CONNECT_TIMEOUT_DURATION);
		urlConnection.setReadTimeout(READ_TIMEOUT_DURATION);
		return urlConnection;
	}

	@Override
	public synchronized void start() {
		// Checked on the calling thread before the thread starts, so a request made while offline
		// never runs.
		if(isNetworkAvailable(EngineGlobals.iRootActivity)) {
			super.start();
		} else {
			SceneManager.notifyEvent(new Event(Event.EEvent.ENoInternetConnection, null));

		}
	}

	@Override
	public void run(){
		super.run();
		// This has to run before a subclass calls getResponseCode(), because that call sends the
		// request. A null or empty body writes nothing and leaves output disabled.
		addBodyMessage();
	}

	/**
	 * The id the request reports to its listener (notifySuccess / notifyFailure).
	 */
	public String getUuid() {
		return iUuid;
	}

	public void setRequestBodyMessage(String message){
		requestBodyMessage = message;
	}

	protected void addBodyMessage(){
		if (requestBodyMessage != null && !requestBodyMessage.equals("")){
			httpURLConnection.setDoOutput(true);
			OutputStreamWriter writer = null;
			try {
				writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
				writer.write(requestBodyMessage);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo() returns null when no network is active.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	public interface VtHttpListener {
		public void notifySuccess(String requestUid, String response);
		/**
		 * errorCode is the HTTP status, or -1 when no status was obtained. stream may be null.
		 */
		public void notifyFailure(String requestUid, int errorCode, String message, InputStreamReader stream);
	}
}
