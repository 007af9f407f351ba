/*
 * Holds route preference flags and a finish point text, with a getter and a setter for each.
 */
package com.dormevan.cisdriver3.domain;

public class RoutingOptions {
	
	boolean avoidMotorways = false;
	boolean avoidTollRoads = false;
	/**
	 * Ferries are avoided by default, while motorways and toll roads are allowed and casual
	 * returns are left out.
	 */
	boolean avoidFerries = true;
	private boolean includeCasualReturns = false;
	
	/**
	 * Empty until set; the setter stores whatever string it gets, including null.
	 */
	String finishPoint = "";

	public boolean isAvoidMotorways() {
		return avoidMotorways;
	}

	public void setAvoidMotorways(boolean avoidMotorways) {
		this.avoidMotorways = avoidMotorways;
	}

	public boolean isAvoidTollRoads() {
		return avoidTollRoads;
	}

	public void setAvoidTollRoads(boolean avoidTollRoads) {
		this.avoidTollRoads = avoidTollRoads;
	}

	public boolean isAvoidFerries() {
		return avoidFerries;
	}

	public void setAvoidFerries(boolean avoidFerries) {
		this.avoidFerries = avoidFerries;
	}

	public String getFinishPoint() {
		return finishPoint;
	}

	public void setFinishPoint(String finishPoint) {
		this.finishPoint = finishPoint;
	}

	public boolean isIncludeCasualReturns() {
		return includeCasualReturns;
	}

	public void setIncludeCasualReturns(boolean includeCasualReturns) {
		this.includeCasualReturns = includeCasualReturns;
	}

}
