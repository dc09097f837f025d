/*
 * Plain bean with four private String fields, each with a getter and setter; no constructor is
 * declared, so every field is null until its setter is called.
 */
package com.example.tanghulu.bean;

public class InfoManager {
private String franId;
private String infoDate;
/**
 * Date and time are separate strings with no format check.
 */
private String infoTime;

private  String userTelephone;





public String getFranId() {
	return franId;
}
public String getInfoTime() {
	return infoTime;
}
public void setInfoTime(String infoTime) {
	this.infoTime = infoTime;
}
public void setFranId(String franId) {
	this.franId = franId;
}
public String getInfoDate() {
	return infoDate;
}
public void setInfoDate(String infoDate) {
	this.infoDate = infoDate;
}
public String getUserTelephone() {
	return userTelephone;
}
public void setUserTelephone(String userTelephone) {
	this.userTelephone = userTelephone;
}

}
