/*
 * Bean of eight String fields with matching getters and setters; nothing here computes a score or
 * checks one value against another.
 */
package com.example.tanghulu.bean;

public class ScoreInfo {
	/**
	 * Counts and scores are stored as text, so comparing them as strings misorders numbers, since
	 * "10" sorts before "9"; parse them first.
	 */
	private String tradeCount;
	private String message;
	private String serviceScore;
	private String scoreFlag;
	private String priceScore;
	private String trueScore;
	private String franScore;
	private String speedScore;
	public String getTradeCount() {
		return tradeCount;
	}
	public void setTradeCount(String tradeCount) {
		this.tradeCount = tradeCount;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getServiceScore() {
		return serviceScore;
	}
	public void setServiceScore(String serviceScore) {
		this.serviceScore = serviceScore;
	}
	public String getScoreFlag() {
		return scoreFlag;
	}
	public void setScoreFlag(String scoreFlag) {
		this.scoreFlag = scoreFlag;
	}
	public String getPriceScore() {
		return priceScore;
	}
	public void setPriceScore(String priceScore) {
		this.priceScore = priceScore;
	}
	public String getTrueScore() {
		return trueScore;
	}
	public void setTrueScore(String trueScore) {
		this.trueScore = trueScore;
	}
	public String getFranScore() {
		return franScore;
	}
	public void setFranScore(String franScore) {
		this.franScore = franScore;
	}
	public String getSpeedScore() {
		return speedScore;
	}
	public void setSpeedScore(String speedScore) {
		this.speedScore = speedScore;
	}
	
}
