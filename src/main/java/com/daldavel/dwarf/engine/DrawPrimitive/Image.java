/*
 * Downloads the whole body of a URL into memory and returns it as a byte array, or null when
 * opening the connection or reading from it fails.
 */
package com.daldavel.dwarf.engine.DrawPrimitive;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class Image {

	/**
	 * Scratch buffer of 1024 bytes that the read loop fills before copying each chunk into the
	 * output stream.
	 */
	public static byte data[] = new byte[1024];
	/**
	 * Reads until read returns -1; any exception while connecting or reading is logged and makes
	 * the result null rather than a partial array.
	 */
	public static byte[] downloadFromURL(String strURL) throws IOException {
    	boolean isDownErrorFlag = false;
    	
    	ByteArrayOutputStream byteOut = new ByteArrayOutputStream(8192);
        int nLen = 0;
        BufferedInputStream bisIn = null;

        try {
        	URL url = new URL(strURL);
			URLConnection con = url.openConnection();
			// Connect and read each give up after 5000 ms, which turns into a logged exception and
			// a null result.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
            bisIn = new BufferedInputStream(con.getInputStream());

            while ( (nLen = bisIn.read(data, 0, 1024)) >= 0) {
            	byteOut.write(data, 0, nLen);
            }
        }catch (Exception exp) {
        	Log.d("DWARF", exp.toString());
        	isDownErrorFlag = true;
        }finally{
        	// Runs on success and failure; an IOException thrown by close here is not caught and
        	// leaves the method.
        	if(bisIn != null)
        		bisIn.close();
        	byteOut.close();
        }

        return isDownErrorFlag == true ? null : byteOut.toByteArray();
    }
	
	
}
