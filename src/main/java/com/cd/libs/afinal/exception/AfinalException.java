package com.cd.libs.afinal.exception;

/**
 * The library's unchecked error.
 */
public class AfinalException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
