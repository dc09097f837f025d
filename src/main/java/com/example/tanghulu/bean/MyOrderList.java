/*
 * Holds one record of four String fields, orderId, time, franName and franTel, each with a getter
 * and setter and null until set.
 */
package com.example.tanghulu.bean;

public class MyOrderList {
private String orderId;
private String time;

private String franName;
private String franTel;
public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
public String getFranName() {
	return franName;
}
public void setFranName(String franName) {
	this.franName = franName;
}
public String getFranTel() {
	return franTel;
}
public void setFranTel(String franTel) {
	this.franTel = franTel;
}
public String getOrderId() {
	return orderId;
}
public void setOrderId(String orderId) {
	this.orderId = orderId;
}
}
