// Stand-in for Qiniu's ResponseInfo (com.qiniu.android.http.ResponseInfo): the HTTP status of an
// upload, or -1 when the upload could not be done (no server, unreadable file, cancelled).
package com.qiniu.android.http;

public class ResponseInfo {
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}
}
