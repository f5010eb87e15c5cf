/*
 * Thread that sends one HTTP GET to a fixed URL with an Apache DefaultHttpClient and then discards
 * the response. Any exception is caught and dropped, so a failed beacon has no effect on
 * AccessLogSender or the UI.
 */
package com.privinex.pochi;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class AccessRequestThread extends Thread {
	
	final AccessLogSender owner;
	final String url;
	
	AccessRequestThread(AccessLogSender accessLogSender, String threadName, String url) {
		// The thread name given by the caller is passed to Thread.
		super(threadName);
		this.owner = accessLogSender;
		this.url = url;
	}

	@Override
	public void run() {

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			
			HttpResponse httpResponse = httpClient.execute(httpGet);

			@SuppressWarnings("unused")
			int status = httpResponse.getStatusLine().getStatusCode();
			// Each run creates its own client, so shutting down its connection manager releases
			// that client's connections.
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
		}
	}
}
