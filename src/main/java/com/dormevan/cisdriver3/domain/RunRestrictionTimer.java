/*
 * Limits an action to at most once per minimumBetweenTime milliseconds.
 */
package com.dormevan.cisdriver3.domain;

public class RunRestrictionTimer {
	
	final long minimumBetweenTime;
	long lastRunTime = 0;
	
	public RunRestrictionTimer(long minimumTime) {
		this.minimumBetweenTime = minimumTime;
	}
	
	/**
	 * Only a true result records the time. Math.abs also allows a run after the clock moves back
	 * by that much.
	 */
	public boolean isTimeToRun()
	{
		long now = System.currentTimeMillis();
		if(Math.abs(now - lastRunTime) >= this.minimumBetweenTime)
		{
			lastRunTime = now;
			return true;
		}
		return false;
	}

}
