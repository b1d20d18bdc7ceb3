/*
 * Holds a maintenance window's start and end dates and two link strings. Registration results
 * deliver it and IPVAlarmService keeps the latest one. The Date references are stored and returned
 * as given.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm;

import java.util.Date;

public class IPVServerMaintenanceInfo {

	private Date startDate;
	private Date endDate;
	private String linkJp;
	private String linkEn;
	
	public IPVServerMaintenanceInfo(Date startDate, Date endDate, String linkJp, String linkEn) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.linkJp = linkJp;
		this.linkEn = linkEn;
	}

	public Date getMaintenanceStart() {
		return startDate;
	}

	public Date getMaintenanceEnd() {
		return endDate;
	}

	public String getLinkJp() {
		return linkJp;
	}

	public String getLinkEn() {
		return linkEn;
	}
	
	
}
