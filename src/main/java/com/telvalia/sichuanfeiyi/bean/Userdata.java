/*
 * Holds the user of a login or user reply and copies it into Userdatadb for storage. toUserBeanDb
 * copies every field but token into a new row object, including the inheritor reference. The
 * stored form has no token field, so the token is kept apart through TokenBean and TokenBeandb.
 * The integer codes for the account kind, volunteer state, space state and administrator flag pass
 * across unchanged.
 */
package com.telvalia.sichuanfeiyi.bean;

/**
 * The user in a login or user reply.
 */
public class Userdata {
	/**
	 * Not copied by toUserBeanDb, because Userdatadb has no token field.
	 */
	private String token;
	private String uid;
	private String nick;
	private String image;
	/**
	 * "0" man, "1" woman.
	 */
	private String sex;
	private String address;
	private String email;
	private String tel;
	private String nation;
	/**
	 * 0 for a phone account.
	 */
	private int thirdlogin;
	/**
	 * Collection, attention and activity are text here and pass to Userdatadb unchanged.
	 */
	private String collection;
	private String attention;
	private String activity;
	/**
	 * -1 not applied, 0 under review, above 0 a volunteer.
	 */
	private int volunteerID;
	/**
	 * -1 no space, 0 under review, above 0 the inheritor id of the user's space.
	 */
	private int dynID;
	/**
	 * Above 0 for an administrator.
	 */
	private int supervfy;
	/**
	 * A nested object. The same reference goes into the Userdatadb copy, so a change made through
	 * one is seen through the other.
	 */
	private Inheritorbean inheritor;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public int getThirdlogin() {
		return thirdlogin;
	}

	public void setThirdlogin(int thirdlogin) {
		this.thirdlogin = thirdlogin;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getVolunteerID() {
		return volunteerID;
	}

	public void setVolunteerID(int volunteerID) {
		this.volunteerID = volunteerID;
	}

	public int getDynID() {
		return dynID;
	}

	public void setDynID(int dynID) {
		this.dynID = dynID;
	}

	public int getSupervfy() {
		return supervfy;
	}

	public void setSupervfy(int supervfy) {
		this.supervfy = supervfy;
	}

	public Inheritorbean getInheritor() {
		return inheritor;
	}

	public void setInheritor(Inheritorbean inheritor) {
		this.inheritor = inheritor;
	}

	/**
	 * The copy has id 0, as a row not yet stored. The inheritor rides along but is not a column.
	 */
	public Userdatadb toUserBeanDb() {
		// A fresh row object, so its id is 0. The fields are copied in declaration order, skipping
		// token.
		Userdatadb userdatadb = new Userdatadb();
		userdatadb.setUid(uid);
		userdatadb.setNick(nick);
		userdatadb.setImage(image);
		userdatadb.setSex(sex);
		userdatadb.setAddress(address);
		userdatadb.setEmail(email);
		userdatadb.setTel(tel);
		userdatadb.setNation(nation);
		// The codes keep their values, so dynID -1 stays -1 and volunteerID 0 stays 0, and the
		// stored user reads the same states.
		userdatadb.setThirdlogin(thirdlogin);
		userdatadb.setCollection(collection);
		userdatadb.setAttention(attention);
		userdatadb.setActivity(activity);
		userdatadb.setVolunteerID(volunteerID);
		userdatadb.setDynID(dynID);
		userdatadb.setSupervfy(supervfy);
		// Shares the object rather than copying it, so later edits to the inheritor show in both.
		userdatadb.setInheritor(inheritor);
		return userdatadb;
	}
}
