package com.cd.libs.afinal.http.entityhandler;

/**
 * Receives transfer progress as a total byte count and the bytes handled so far.
 */
public interface EntityCallBack {
    /**
     * callBack
     *
     * @param count
     * @param current
     * @param forceUpdateUI 用于文件上传的时候,强制刷新数据
     */
    public void callBack(long count, long current, boolean forceUpdateUI);
}
