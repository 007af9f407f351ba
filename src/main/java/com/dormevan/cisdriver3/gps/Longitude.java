/*
 * Holds one longitude's parsed parts as GPRMCParser fills them, including hemisphere letter, sign
 * and signed decimal degrees.
 */
package com.dormevan.cisdriver3.gps;

/* longitude */
class Longitude {
    public String nmeaRaw = "";
    public int iDegrees = 0;
    public int iMinutes = 0;
    public double dSeconds = 0;
    public String sHemisphere = "";
    public String sSign = "";
    public double dDecimal = 0;
}
