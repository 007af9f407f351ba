/*
 * Holds one log text with the time its entry object was created.
 */
package com.dormevan.cisdriver3.domain;

import java.util.Date;

public class SystemLog {
	
	Date time = new Date();
	String log;
	public SystemLog(String log) {
		this.log = log;
	}
	
	public Date getTime() {
		return time;
	}
	
	public String getLog() {
		return log;
	}

}
