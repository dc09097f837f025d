/*
 * Shape of one element of the "info" JSON array in FragmentFrist's handler: fastjson fills it
 * through the setters, and each instance becomes one row through AddView.addview.
 */
package com.example.tanghulu.bean;

public class IndexInfo {
/**
 * Kept apart from sendDistance; the two are set independently and nothing here compares them.
 */
private String distance;
private String franId;
private String franName;
private String franView;
private String sendDistance;
private String sendPrice;
private String franScore;
public String getSendPrice() {
	return sendPrice;
}
public void setSendPrice(String sendPrice) {
	this.sendPrice = sendPrice;
}
public String getDistance() {
	return distance;
}
public void setDistance(String distance) {
	this.distance = distance;
}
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
public String getFranView() {
	return franView;
}
public void setFranView(String franView) {
	this.franView = franView;
}
public String getSendDistance() {
	return sendDistance;
}
public void setSendDistance(String sendDistance) {
	this.sendDistance = sendDistance;
}
public String getFranScore() {
	return franScore;
}
public void setFranScore(String franScore) {
	this.franScore = franScore;
}
}
