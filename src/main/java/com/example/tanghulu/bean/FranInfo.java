/*
 * Plain data bean with fourteen private String fields, each with a getter and a setter and no
 * other logic. No constructor is declared, so an instance starts with every field null and can
 * only be filled through the setters, the shape that bean-based JSON binders such as fastjson
 * need.
 */
package com.example.tanghulu.bean;

public class FranInfo { 
/**
 * Held as a String like every field here, so a caller that needs a number must parse it and handle
 * null or malformed text.
 */
private String franLat;
private String franLng;
private String franTelephone;
/**
 * Nothing ties sendStart to sendEnd, or sendTimeStart to sendTimeEnd; each setter accepts any
 * value, null included, and no ordering between a start and its end is checked.
 */
private String sendStart;
private String sendEnd;
private String franRemark;
private String sendTimeEnd;
private String franId;
private String franContact;
private String sendPrice;
private String franName;
private String franView;
private String sendTimeStart;
private String sendDistance;
public String getFranLat() {
	return franLat;
}
public void setFranLat(String franLat) {
	this.franLat = franLat;
}
public String getFranLng() {
	return franLng;
}
public void setFranLng(String franLng) {
	this.franLng = franLng;
}
public String getFranTelephone() {
	return franTelephone;
}
public void setFranTelephone(String franTelephone) {
	this.franTelephone = franTelephone;
}
public String getSendStart() {
	return sendStart;
}
public void setSendStart(String sendStart) {
	this.sendStart = sendStart;
}
public String getSendEnd() {
	return sendEnd;
}
public void setSendEnd(String sendEnd) {
	this.sendEnd = sendEnd;
}
public String getFranRemark() {
	return franRemark;
}
public void setFranRemark(String franRemark) {
	this.franRemark = franRemark;
}
public String getSendTimeEnd() {
	return sendTimeEnd;
}
public void setSendTimeEnd(String sendTimeEnd) {
	this.sendTimeEnd = sendTimeEnd;
}
public String getFranId() {
	return franId;
}
public void setFranId(String franId) {
	this.franId = franId;
}
public String getFranContact() {
	return franContact;
}
public void setFranContact(String franContact) {
	this.franContact = franContact;
}
public String getSendPrice() {
	return sendPrice;
}
public void setSendPrice(String sendPrice) {
	this.sendPrice = sendPrice;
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
public String getSendTimeStart() {
	return sendTimeStart;
}
public void setSendTimeStart(String sendTimeStart) {
	this.sendTimeStart = sendTimeStart;
}
public String getSendDistance() {
	return sendDistance;
}
public void setSendDistance(String sendDistance) {
	this.sendDistance = sendDistance;
}
}
