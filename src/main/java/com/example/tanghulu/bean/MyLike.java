/*
 * String-only bean for one entry that carries a collectId, filled only through setters since just
 * the implicit no-argument constructor exists.
 */
package com.example.tanghulu.bean;

public class MyLike {
/**
 * Apart from collectId, the fields match IndexInfo's, except that IndexInfo also has distance,
 * which has no counterpart here.
 */
private String collectId;
private String franName;
private String franView;
private String sendPrice;
private String franId;
private String sendDistance;
private String franScore;
public String getFranId() {
	return franId;
}
public void setFranId(String franId) {
	this.franId = franId;
}
public String getSendDistance() {
	return sendDistance;
}
public void setSendDistance(String sendDistance) {
	this.sendDistance = sendDistance;
}
public String getCollectId() {
	return collectId;
}
public void setCollectId(String collectId) {
	this.collectId = collectId;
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
public String getSendPrice() {
	return sendPrice;
}
public void setSendPrice(String sendPrice) {
	this.sendPrice = sendPrice;
}
public String getFranScore() {
	return franScore;
}
public void setFranScore(String franScore) {
	this.franScore = franScore;
}
}
