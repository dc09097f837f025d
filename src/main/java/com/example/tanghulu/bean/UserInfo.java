package com.example.tanghulu.bean;

public class UserInfo {
	private String userId;
	private String nickname;
	private String userPhoto;
	private String personId;
	private String telephone;
	private String userType;
	private String franName;
	private String franView;
	private String loginStatus;
	private String franId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getFranName() {
		return franName;
	}

	public void setFranName(String franName) {
		this.franName = franName;
	}

	public String getFranView() {
		return franView;
	}

	public void setFranView(String franView) {
		this.franView = franView;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getFranId() {
		return franId;
	}

	public void setFranId(String franId) {
		this.franId = franId;
	}
}
