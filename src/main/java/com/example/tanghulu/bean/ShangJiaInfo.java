/*
 * Plain String bean with a getter and setter for each of fourteen fields. Nine fields share names
 * with FranInfo (franId, franName, franContact, sendStart, sendEnd, sendPrice, sendDistance,
 * franRemark, franView); this class adds cityName, provName, franPerson, franAddr and franLicence,
 * and has no franLat, franLng, franTelephone, sendTimeStart or sendTimeEnd.
 */
package com.example.tanghulu.bean;

public class ShangJiaInfo {
private String franId;
private String franName;
/**
 * cityName and provName are separate fields; nothing here joins them or checks that they belong
 * together.
 */
private String cityName;
private String provName;
private String franPerson;
private String franAddr;
private String franContact;
private String sendStart;
private String sendEnd;
private String sendPrice;
private String sendDistance;
private String franRemark;
private String franView;
private String franLicence;

public String getFranId() {
	return franId;
}
public void setFranId(String franId) {
	this.franId = franId;
}
public String getFranName() {
	return franName;
}
public void setFranName(String franName) {
	this.franName = franName;
}
public String getCityName() {
	return cityName;
}
public void setCityName(String cityName) {
	this.cityName = cityName;
}
public String getProvName() {
	return provName;
}
public void setProvName(String provName) {
	this.provName = provName;
}
public String getFranPerson() {
	return franPerson;
}
public void setFranPerson(String franPerson) {
	this.franPerson = franPerson;
}
public String getFranAddr() {
	return franAddr;
}
public void setFranAddr(String franAddr) {
	this.franAddr = franAddr;
}
public String getFranContact() {
	return franContact;
}
public void setFranContact(String franContact) {
	this.franContact = franContact;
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
public String getSendPrice() {
	return sendPrice;
}
public void setSendPrice(String sendPrice) {
	this.sendPrice = sendPrice;
}
public String getSendDistance() {
	return sendDistance;
}
public void setSendDistance(String sendDistance) {
	this.sendDistance = sendDistance;
}
public String getFranRemark() {
	return franRemark;
}
public void setFranRemark(String franRemark) {
	this.franRemark = franRemark;
}
public String getFranView() {
	return franView;
}
public void setFranView(String franView) {
	this.franView = franView;
}
public String getFranLicence() {
	return franLicence;
}
public void setFranLicence(String franLicence) {
	this.franLicence = franLicence;
}
}
