/*
 * Reports this device's push registration to the provider server. SNSSetting packs the game uid,
 * market, device token, country and language into form parameters and hands them to AsyncRequest.
 * AsyncRequest posts them to Singleton.PROVIDER_URL on a new AsyncHttpClient. Every callback of
 * its response handler is empty, so the reply, progress and failures are all discarded, and only
 * exceptions thrown while starting the request reach the log.
 */
package com.talsarel.DoorsAndRooms2;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class DaveNetwork {
	
	/**
	 * GCMIntentService.onRegistered calls this with the registration id as devicetoken and the
	 * store constant as decimal text, so PLAYSTORE arrives as "1".
	 */
	public void SNSSetting(String gameuid,String market,String devicetoken,String country,String language){
		RequestParams P = new RequestParams();
		P.put("gameuid",gameuid);
		P.put("market",market);
		P.put("devicetoken",devicetoken);
		P.put("country",country);
		P.put("language",language);
		try{
			AsyncRequest(P);
		}catch(Exception e){
			Log.e("Error", e.toString());
		}
	}
	public static void AsyncRequest(RequestParams params) throws Exception{
		AsyncHttpClient HC = new AsyncHttpClient();
		// Make a Request
		// The response is ignored
		HC.post(Singleton.PROVIDER_URL,params,new ResponseHandlerInterface(){

			@Override
			public void sendResponseMessage(HttpResponse response)
					throws IOException {
				
			}

			@Override
			public void sendStartMessage() {
				
			}

			@Override
			public void sendFinishMessage() {
				
			}

			@Override
			public void sendProgressMessage(int bytesWritten, int totalSize) {
				
			}

			@Override
			public void sendSuccessMessage(int statusCode, Header[] headers,
					byte[] responseBody) {
				
			}

			@Override
			public void sendFailureMessage(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}

			@Override
			public void sendRetryMessage() {
				
			}

			// The handler keeps no request URI or headers, so both getters return null and both
			// setters drop their argument.
			@Override
			public URI getRequestURI() {
				return null;
			}

			@Override
			public Header[] getRequestHeaders() {
				return null;
			}

			@Override
			public void setRequestURI(URI requestURI) {
				
			}

			@Override
			public void setRequestHeaders(Header[] requestHeaders) {
				
			}

			@Override
			public void setUseSynchronousMode(boolean useSynchronousMode) {
				
			}
			
		});
	}
}
