/*
 * Mutable bean holding a tool id, password, integer certificate value, network result flag and
 * index. Each field has a getter and setter with no checks, so unset fields keep Java defaults:
 * null strings, zero ints and false.
 */
package com.zennolor.psn.android.nwcam.model;

/**
 * <p>
 * Notification Server Infoを保持するクラス<br/>
 * </p>
 *
 */
public class NotificationToolInfo {

	private String toolId;
	private String toolPassWord;
	private int toolCertificate;
	private boolean toolNetWorkResult;
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getToolId() {
		return toolId;
	}

	public void setToolId(String toolId) {
		this.toolId = toolId;
	}

	public String getToolPassWord() {
		return toolPassWord;
	}

	public void setToolPassWord(String toolPassWord) {
		this.toolPassWord = toolPassWord;
	}

	public int getToolCertificate() {
		return toolCertificate;
	}

	public void setToolCertificate(int toolCertificate) {
		this.toolCertificate = toolCertificate;
	}

	public boolean isToolNetWorkResult() {
		return toolNetWorkResult;
	}

	public void setToolNetWorkResult(boolean toolNetWorkResult) {
		this.toolNetWorkResult = toolNetWorkResult;
	}
}
