/*
 * Holds one latitude's parsed parts, from degrees and whole minutes to its signed decimal value,
 * as GPRMCParser fills them.
 */
package com.dormevan.cisdriver3.gps;

/* latitude */
class Latitude {
    public String nmeaRaw = "";
    public int iDegrees = 0;
    public int iMinutes = 0;
    public double dSeconds = 0;
    public String sHemisphere = "";
    public String sSign = "";
    public double dDecimal = 0;
}
