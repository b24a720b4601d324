/*
 * Checked exception carrying a message and an error code that defaults to 0; NetworkRequestTask
 * catches it as status 2.
 */
package com.yd425.layout.base;

public class RequestException extends Exception {

	private int mErrorCode = 0;

	public RequestException(int errorcode, String err) {
		super(err);
		mErrorCode = errorcode;
	}

	public RequestException(String err) {
		super(err);
		mErrorCode = 0;
	}
}
