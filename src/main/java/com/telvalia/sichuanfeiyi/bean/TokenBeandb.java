/*
 * Stored form of a token beside an int id. tokenBean hands back a TokenBean that carries only the
 * token and drops the id.
 */
package com.telvalia.sichuanfeiyi.bean;

public class TokenBeandb {
	private int id;
	private String token;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public TokenBean tokenBean() {
		TokenBean tokenBean = new TokenBean();
		tokenBean.setToken(token);
		return tokenBean;
	}
}
