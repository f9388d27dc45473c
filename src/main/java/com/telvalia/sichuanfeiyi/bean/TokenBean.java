/*
 * Holds a token text. tokenBeandb copies it into a new TokenBeandb whose id stays 0.
 */
package com.telvalia.sichuanfeiyi.bean;

public class TokenBean {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public TokenBeandb tokenBeandb() {
		TokenBeandb tokenBeandb = new TokenBeandb();
		tokenBeandb.setToken(token);
		return tokenBeandb;
	}
}
