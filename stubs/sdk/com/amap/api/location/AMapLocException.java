// Stand-in for the AMap location SDK's location error, written for this project; not the vendor's code.
package com.amap.api.location;

/** The outcome of a location request: error code 0 for a fix, non-zero when positioning failed. */
public class AMapLocException extends Exception {
	static final int ERROR_NO_PROVIDER = 1; // no enabled provider could be asked
	private final int errorCode;

	AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
