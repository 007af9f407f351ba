package com.dormevan.cisdriver3.logic;

/**
 * One property that differs between two versions of a job or leg (see AuditUtil).
 */
public class PropertyChange {
	private String name;
	private String before;
	private String after;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	public String getAfter() {
		return after;
	}

	public void setAfter(String after) {
		this.after = after;
	}

	/**
	 * For example "Weight: 1.0 -> 2.5".
	 */
	public String getDescription() {
		return name + ": " + before + " -> " + after;
	}
}
