// Stand-in for Qiniu's UpProgressHandler (com.qiniu.android.storage.UpProgressHandler).
package com.qiniu.android.storage;

public interface UpProgressHandler {
	/** percent 为 0 到 1 */
	void progress(String key, double percent);
}
