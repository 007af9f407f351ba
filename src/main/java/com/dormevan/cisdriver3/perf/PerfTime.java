/*
 * Simple stopwatch: the start time is set at construction or by reset, and elapsedTime returns the
 * milliseconds since then.
 */
package com.dormevan.cisdriver3.perf;

public class PerfTime {
    long time = System.currentTimeMillis();

    public void reset() {
        time = System.currentTimeMillis();
    }

    public long elapsedTime() {
        return System.currentTimeMillis() - time;
    }
}
