/*
 * Runs one HTTP request for a native listener and reports each stage back through static native
 * callbacks: header fields, status, body chunks, then either finish or failure. The listener is a
 * long handle given to the constructor. The caller then sets the method, request headers, query
 * parameters and body through setters that log and ignore null or empty input. run does the whole
 * transfer on the calling thread, building the URL, sending the request and streaming the response
 * to the listener. onFinalize, called from another thread, zeroes the handle so the read loop
 * stops relaying data, and disconnection acts on the connection that run opens.
 */
package com.daldavel.patch_manager_android;

import static com.daldavel.patch_manager_android.PM_Logger.TAG_PM;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AsyncHttpConnection_android {
	
	private String					_url							= null;
	// Volatile, so that onFinalize on another thread is seen by a running transfer.
	private volatile long			_cppAsyncHttpConnectionListener	= 0;
	/**
	 * Milliseconds, applied only as the connect timeout in run; the default stays if the
	 * constructor rejects the URL.
	 */
	private int						_timeout						= 10000;
	private HashMap<String, String>	_requestProperty				= new HashMap<String, String>();
	private String					_method							= "GET";
	private HashMap<String, String>	_parameter						= new HashMap<String, String>();
	private byte					_body[]							= null;
	/**
	 * Assigned by run when it opens the connection; disconnection and run's error paths close it.
	 */
	HttpURLConnection				httpConnection					= null;

	/**
	 * On a null or empty url this returns early, leaving _url null, the handle 0 and the default
	 * timeout, so a later run fails into its catch block.
	 */
	public AsyncHttpConnection_android( String url, long listener , int timeout ) {
		boolean invalidParam;
		invalidParam = (url == null || url.length() <= 0 );
		if( ! invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "url : " + url );
		}
		
		if( invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "AsyncHttpConnection_android fail - invalid param\n");
			return;
		}
		
		_url							= url;
		_cppAsyncHttpConnectionListener	= listener;
		_timeout						= timeout;
	}
	
	public void disconnection(){
		httpConnection.disconnect();		
	}
	
	public void onFinalize() {
		_cppAsyncHttpConnectionListener = 0;
	}

	/**
	 * Only the exact strings "GET" and "POST" are accepted, so "PUT" or "get" leave the previous
	 * method in place.
	 */
	public void setRequestMethod(String method) {
		boolean invalidParam;
		invalidParam = (method == null || method.length() <= 0 );
		if( ! invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "method : " + method );
		}
		
		if( invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "setRequestMethod fail - invalid param\n");
			return;
		}
		
		// "GET" or "POST"
		if (!"GET".equals(method) && !"POST".equals(method)) {
			return;
		}
		_method = method;
	}

	/**
	 * Both key and value must be non-empty; a repeated key replaces the earlier value, and run
	 * copies every entry onto the connection.
	 */
	public void setRequestProperty(String key, String value) {
		boolean invalidParam = false;
		invalidParam = (key   == null || key.length() <= 0);
		if( ! invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "key : " + key );
		}
		if( value == null || value.length() <= 0 ){
			invalidParam = true;
		} else {
			PM_Logger.PM_LOG(TAG_PM, "value : " + value );
		}
		
		if( invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "setRequestProperty fail - invalid param\n");
			return;
		}
		
		_requestProperty.put(key, value);
	}

	/**
	 * Entries are URL-encoded by run into the query string, and a repeated key replaces the
	 * earlier value.
	 */
	public void setParameter(String key, String value) {
		boolean invalidParam = false;
		invalidParam = (key   == null || key.length() <= 0);
		if( ! invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "key : " + key );
		}
		if( value == null || value.length() <= 0 ){
			invalidParam = true;
		} else {
			PM_Logger.PM_LOG(TAG_PM, "value : " + value );
		}
		
		if( invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "setParameter fail - invalid param\n");
			return;
		}
		
		_parameter.put(key, value);
	}

	/**
	 * For GET, run appends this body to the URL as raw UTF-8 text; for POST, it writes it as the
	 * request body.
	 */
	public void setBody(byte[] body) {
		boolean invalidParam;
		invalidParam = (body == null || body.length <= 0 );
		if( ! invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "body : " + body );
		}
			
		if( invalidParam ){
			PM_Logger.PM_LOG(TAG_PM, "setBody fail - invalid param\n");
			return;
		}
		
		_body = body;
	}

	public void run() {
		OutputStream out = null;
		try {
			PM_Logger.PM_LOG(TAG_PM, " [Android native run] : _url - " + _url );
			// Build URL
			if (!_url.startsWith("http://") && !_url.startsWith("https://")) {
				_url = "http://" + _url;
				PM_Logger.PM_LOG(TAG_PM, " [Android native run] : _url (new) - " + _url );
			}
			if (_method.equals("GET") && _body != null && _body.length > 0) {
				_url = _url + "?" + new String(_body, "UTF-8");
			}
			String query = "";
			// HashMap iteration order decides the order of parameters in the query, so it is not
			// fixed.
			for (Map.Entry<String, String> parameter : _parameter.entrySet()) {
				query += (query.length() > 0 ? "&" : "") + URLEncoder.encode(parameter.getKey(), "UTF-8") + "=" + URLEncoder.encode(parameter.getValue(), "UTF-8");
			}
			if (query.length() > 0) {
				_url = _url + (_url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			URL url = new URL(_url);

			// Open connection
			httpConnection = (HttpURLConnection) url.openConnection();
			// Applies only on API level 13 (HONEYCOMB_MR2) and below.
			if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2 ){
				PM_Logger.PM_LOG(TAG_PM, " [Android native run] : connection.setDoOutput(true) called");
				httpConnection.setDoOutput(true);
			}
			httpConnection.setRequestMethod(_method);

			// Add RequestProperty
			Iterator<String> keyIterator = _requestProperty.keySet().iterator();
			String key, value;
			while ( keyIterator.hasNext()) {
				key   = keyIterator.next();
				value = _requestProperty.get(key);
				httpConnection.setRequestProperty(key, value);
			}

			// Connection Setting
			httpConnection.setUseCaches(false);
			// Only connecting is bounded; no read timeout is set, so a stalled response read can
			// block this thread.
			httpConnection.setConnectTimeout(_timeout);

			// Send POST Body data
			if (_method.equals("POST")) {
				// getOutputStream throws unless doOutput is true, so this must come first.
				httpConnection.setDoOutput(true);
				try {
					if (_body != null && _body.length > 0) {
						out = httpConnection.getOutputStream();
						out.write( _body );
						out.flush();
					}
					// Just make HttpBody if body is empty
					else {
						out = httpConnection.getOutputStream();
						out.flush();
					}
				} finally {
					try { out.close(); } catch( Exception e ){}
				}
			}

			// Save HeaderField
			Map<String, List<String>> headerFields = httpConnection.getHeaderFields();
			Iterator<String> itr = headerFields.keySet().iterator();
			String name;
			while (itr.hasNext()) {
				name = itr.next();
				List<String> list = headerFields.get(name);
				StringBuffer result = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					result.append(";" + list.get(i));
				}
				nativeAddHeaderField(_cppAsyncHttpConnectionListener, name, result.toString().substring(1));
			}

			// didreceiveResponse
			if( ! ( nativeOnReceiveResponse(_cppAsyncHttpConnectionListener, httpConnection.getResponseCode(),
											httpConnection.getResponseMessage(), httpConnection.getContentLength()) ) ) {
				
				PM_Logger.PM_LOG(TAG_PM, " [Android native Error] - onReceiveResponse fail , http state code : " + httpConnection.getResponseCode() + " , message : " + httpConnection.getResponseMessage() );
				httpConnection.disconnect();
				
				// didFailWithError
				nativeOnFailWithError(_cppAsyncHttpConnectionListener, httpConnection.getResponseCode());
				return;
			}

			// didReceiveData (repeat)
			int readBytes = -1;
			// The buffer is reused on every read, so the native side must copy the first readBytes
			// bytes before the next read.
			byte buffer[] = new byte[4 * 1024];
			InputStream in = null;
			try {
				in = httpConnection.getInputStream();
				while ( (readBytes = in.read(buffer)) > 0) {
					// Stop once the listener has been released by onFinalize()
					if( _cppAsyncHttpConnectionListener == 0 ){ 
						// Returns without calling either the finish or the failure callback,
						// because no listener remains to receive them.
						httpConnection.disconnect();
						return;
					}
					nativeOnReceiveData(_cppAsyncHttpConnectionListener, buffer, readBytes);
				}
			} catch (IOException ioe) {
				// A read error, or an error status whose body cannot be read, fails the transfer.
				throw ioe;
			}
			// didFinish
			httpConnection.disconnect();
			// Reached only after the whole body has been relayed to the listener.
			nativeOnFinish(_cppAsyncHttpConnectionListener);
		} catch (Exception e) {
			PM_Logger.PM_LOG( TAG_PM, " [Android native Error] - didFailWithError ");
			e.printStackTrace();
			// Any exception ends here, including URL parsing, connection and read errors, and is
			// reported with error code -1.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			// didFailWithError
			nativeOnFailWithError(_cppAsyncHttpConnectionListener, -1);
		}
	}
	
	/**
	 * Each callback takes the listener handle as its first argument; run reads the field each
	 * time, so a handle zeroed by onFinalize is what gets passed.
	 */
	private static native void      nativeAddHeaderField(long listener, String key, String value);
	private static native boolean   nativeOnReceiveResponse(long listener, int statusCode, String statusText, int contentLength);
	private static native void      nativeOnReceiveData(long listener, byte data[], int length);
	private static native void      nativeOnFinish(long listener);
	private static native void      nativeOnFailWithError(long listener, int errorCode);
}
