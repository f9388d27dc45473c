/*
 * Network error exception; an AfinalException subtype adding only serialVersionUID.
 */
package com.cd.libs.afinal.exception;

/**
 * <p/>
 * 类描述：网络错误类
 */
public class HttpException extends AfinalException {
    private static final long serialVersionUID = 1L;
}
