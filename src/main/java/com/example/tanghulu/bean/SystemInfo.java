package com.example.tanghulu.bean;

public class SystemInfo {
	private String letterTitle;
	private String letterContent;
	private String letterTime;

	public String getLetterTitle() {
		return letterTitle;
	}

	public void setLetterTitle(String letterTitle) {
		this.letterTitle = letterTitle;
	}

	public String getLetterContent() {
		return letterContent;
	}

	public void setLetterContent(String letterContent) {
		this.letterContent = letterContent;
	}

	public String getLetterTime() {
		return letterTime;
	}

	public void setLetterTime(String letterTime) {
		this.letterTime = letterTime;
	}
}
