/*
 * Decides when a periodic task may run. canRun is true once at least interval ms have passed since
 * lastRan and any first-run delay after construction has ended. Callers record each run with
 * updateLastRunTime.
 */
package com.dormevan.cisdriver3.process;

public class TaskTimer {

    public long interval = 10 * 1000;
    public long lastRan = 0;
    public long delayStartInterval = 0;
    public long firstInitialised = 0;

    public TaskTimer(long interval) {
        this.interval = interval;
        firstInitialised = System.currentTimeMillis();
    }

    public TaskTimer(long interval, long delayOnFirstRun) {
        this.interval = interval;
        this.delayStartInterval = delayOnFirstRun;
        firstInitialised = System.currentTimeMillis();
    }

    public boolean canRun() {
        long now = System.currentTimeMillis();

        if (delayStartInterval > 0) {  // Only an action if greater than zero
            if ( now < firstInitialised + delayStartInterval)
                return false;
        }

        // lastRan starts at 0, so the first check passes at once. With interval 30000 and lastRan
        // 1000, a check at 31000 returns true, and abs also counts a clock moved backwards.
        return Math.abs(now - lastRan) >= interval;
    }

    public void updateLastRunTime() {
        lastRan = System.currentTimeMillis();
    }


}
