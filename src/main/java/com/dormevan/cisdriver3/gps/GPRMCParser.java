/*
 * Parses one $GPRMC sentence into time, status, latitude, longitude, speed, heading and date, and
 * exposes them in several text and numeric forms. setGPRMC stores the raw text first, because
 * verifyGPRMC splits that stored field rather than its argument into GPRMCfields; setGPRMC then
 * reads fields 1 to 9 from that array. Parsed values live in instance fields and in the Latitude,
 * Longitude, Speed and Heading objects, which each call overwrites. A failure records
 * errorMessage, possibly after some values were already replaced. The getters only read this
 * state.
 */
package com.dormevan.cisdriver3.gps;

import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringFormatUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GPRMCParser {

    public enum HeadingStatus {

        North, NE, East, SE, South, SW, West, NW, NotAvailable
    }

    /**
     * Maps each direction to a code counting clockwise from North in 45° steps, 0 to 7, with 8 for
     * NotAvailable.
     */
    public static int ConvertHeadingStatus(HeadingStatus headingStatus) {
        switch (headingStatus) {
            case North:
                return 0;
            case NE:
                return 1;
            case East:
                return 2;
            case SE:
                return 3;
            case South:
                return 4;
            case SW:
                return 5;
            case West:
                return 6;
            case NW:
                return 7;
            case NotAvailable:
            default:
                return 8;
        }
    }

    public static String ConvertHeadingStatusToString(HeadingStatus headingStatus) {
        switch (headingStatus) {
            case North:
                return "North";
            case NE:
                return "NE";
            case East:
                return "East";
            case SE:
                return "SE";
            case South:
                return "South";
            case SW:
                return "SW";
            case West:
                return "West";
            case NW:
                return "NW";
            case NotAvailable:
            default:
                return "Not Available";
        }
    }

    // variables
    String errorMessage = "";
    /**
     * Holds the sentence last passed to setGPRMC; verifyGPRMC splits this field, not its own
     * argument.
     */
    String sGPRMCraw = "";
    String[] GPRMCfields = {};
    String sTime = "";
    String sDate = "";
    String sStatus = "";
    /**
     * Starts at the creation time and is replaced only when the date and time fields parse.
     */
    Date dtDateTime = DateTimeUtil.now();

    Latitude latitude = new Latitude();
    Longitude longitude = new Longitude();

    public Speed getSpeed() {
        return speed;
    }

    public class Speed {

        public Double dKnots = null;
        public Double dKMpH = null;
        public Double dMpH = null;

    }

    public Heading getHeading() {
        return heading;
    }

    public class Heading {

        public HeadingStatus direction = HeadingStatus.NotAvailable;
        public Double dDecimal = null;
    }

    Speed speed = new Speed();
    Heading heading = new Heading();

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String sError) {
        errorMessage = sError;
    }

    public String getsGPRMCraw() {
        return sGPRMCraw;
    }

    public String getsStatus() {
        return sStatus;
    }

    public String getsTime() {
        return sTime;
    }

    public String getsDate() {
        return sDate;
    }

    public Date getdtDateTime() {
        return dtDateTime;
    }

    public String getSpeedKMPH() {

        // Truncates rather than rounds: 10 knots gives 18.5 km/h and prints "18 KM/H".
        if (speed.dKMpH == null) {
            return "Not Available";
        } else {
            return speed.dKMpH.intValue() + " KM/H";
        }
    }

    public String getSDirection() {
        return heading.direction.name();
    }

    public HeadingStatus getDirection() {

        // A bearing of exactly 0.0 also counts as unavailable here, although setGPRMC classifies
        // it as North.
        if (heading.dDecimal == null || heading.dDecimal == 0.0) {
            return HeadingStatus.NotAvailable;
        } else {
            return heading.direction;
        }
    }

    public Latitude getLatitude() {
        return latitude;
    }

    public Longitude getLongitude() {
        return longitude;
    }

    public String getNmeaLatitude() {
        return latitude.nmeaRaw;
    }

    public String getNmeaLongitude() {
        return longitude.nmeaRaw;
    }

    public String getDmsLatitude() {
        // With degrees 48, minutes 7 and seconds 2.28 in the northern hemisphere this gives
        // 48°7'2.28"N.
        return latitude.iDegrees + "°" + latitude.iMinutes + "'" + latitude.dSeconds + "\"" + latitude.sHemisphere;
    }

    public String getDmsLongitude() {
        return longitude.iDegrees + "°" + longitude.iMinutes + "'" + longitude.dSeconds + "\"" + longitude.sHemisphere;
    }

    public String getGooglemapsLatitude() {
        // Joins sign, degrees, minutes and seconds with '+', e.g. "-33+30+0.0" for a southern
        // value of 3330.000.
        return latitude.sSign + latitude.iDegrees + "+" + latitude.iMinutes + "+" + latitude.dSeconds;
    }

    public String getGooglemapsLongitude() {
        return longitude.sSign + longitude.iDegrees + "+" + longitude.iMinutes + "+" + longitude.dSeconds;
    }

    public double getDdLatitude() {
        return latitude.dDecimal;
    }

    public double getDdLongitude() {
        return longitude.dDecimal;
    }

    public double getBearing() {
        // Unboxes the Double, so it throws NullPointerException when the last parsed sentence had
        // an empty heading field.
        return heading.dDecimal;
    }

    public boolean setGPRMC(String sGPRMC) {
        try {
            // save to raw
            sGPRMCraw = sGPRMC;

            // check if valid gprmc
            if (!verifyGPRMC(sGPRMC)) {
                log("gprmc is invalid: " + sGPRMC);
                return false;
            } else {
                log("gprmc is valid: " + sGPRMC);
            }

            // parse values
            // field 1 - Time (UTC/GMT)
            sTime = "" + GPRMCfields[1];
            // get status
            sStatus = "" + GPRMCfields[2];
            // field 3 - Latitude (Actual)
            log("lat nmea: " + GPRMCfields[3]);
            // Reformatting pads to at least three integer digits, so a value like "30.5" becomes
            // "030.500000" and the degree substring below is never empty.
            String strLatitude = formatLatOrLngValue("" + GPRMCfields[3]);
            latitude.nmeaRaw = strLatitude;
            int pos = strLatitude.indexOf(".");
            // Everything before the last two digits ahead of the point is degrees; for
            // "4807.038000" that is 48 degrees and 07 minutes, with 0.038 * 60 = 2.28 seconds.
            latitude.iDegrees = Integer.parseInt(strLatitude.substring(0, pos - 2));
            latitude.iMinutes = Integer.parseInt(strLatitude.substring(pos - 2, pos));
            // The fraction of the minutes in seconds, e.g. "30.123456" -> 0.123456 * 60 = 7.40736.
            latitude.dSeconds = Double.parseDouble("0" + strLatitude.substring(pos)) * 60;

            // field 4 - Latitude (N/S)
            latitude.sHemisphere = "" + GPRMCfields[4].toUpperCase();

            // convert latitude to decimal
            double tmp2 = Double.parseDouble(GPRMCfields[3].substring(GPRMCfields[3].indexOf(".") - 2));
            // Minutes are read from the unformatted field starting two characters before its
            // point, then divided by 60 (5 / 300): "4807.038" gives 7.038 / 60 ≈ 0.1173, so
            // 48.1173.
            latitude.dDecimal = (latitude.iDegrees) + ((tmp2 * 5) / 300);

            // Any hemisphere other than "S" is treated as north and left positive.
            if (latitude.sHemisphere.equals("S")) {
                latitude.sSign = "-";
                latitude.dDecimal = 0 - latitude.dDecimal;
            } else {
                latitude.sSign = "";
            }

            // field 5 - Longitude (Actual)
            log("lng nmea: " + GPRMCfields[5]);
            String strLongitude = formatLatOrLngValue("" + GPRMCfields[5]);
            longitude.nmeaRaw = strLongitude;
            pos = strLongitude.indexOf(".");
            longitude.iDegrees = Integer.parseInt(strLongitude.substring(0, pos - 2));
            longitude.iMinutes = Integer.parseInt(strLongitude.substring(pos - 2, pos));
            longitude.dSeconds = Double.parseDouble("0" + strLongitude.substring(pos)) * 60;
            // field 6 - Longitude (E/W)
            longitude.sHemisphere = "" + GPRMCfields[6].toUpperCase();

            // convert longitude to decimal
            System.err.println("iDegrees: " + longitude.iDegrees + ", iMinutes: " + longitude.iMinutes + ", dSecond: " + longitude.dSeconds);
            tmp2 = Double.parseDouble(GPRMCfields[5].substring(GPRMCfields[5].indexOf(".") - 2));
            System.err.println("tmp2: " + tmp2);
            longitude.dDecimal = longitude.iDegrees + ((tmp2 * 5) / 300);
            System.err.println("decimal: " + longitude.dDecimal);

            // Any hemisphere other than "W" is treated as east and left positive.
            if (longitude.sHemisphere.equals("W")) {
                longitude.sSign = "-";
                longitude.dDecimal = 0 - longitude.dDecimal;
            } else {
                longitude.sSign = "";
            }

            // speed
            log("Speed: " + GPRMCfields[7]);
            if (!GPRMCfields[7].equals("")) {
                speed.dKnots = Double.parseDouble(GPRMCfields[7]);
                // One knot is taken as 1.85 km/h and 1.152 mph; an empty field clears all three
                // values instead.
                speed.dKMpH = speed.dKnots * 1.85;
                speed.dMpH = speed.dKnots * 1.152;
            } else {
                speed.dKnots = null;
                speed.dKMpH = null;
                speed.dMpH = null;
            }

            log("Heading: " + GPRMCfields[8]);

            // direction/heading
            if (!GPRMCfields[8].equals("")) {

                heading.dDecimal = Double.parseDouble(GPRMCfields[8]);

                // Eight 45° sectors centred on the compass points; a bearing on a boundary goes to
                // the clockwise sector, so 22.5 is NE and 337.5 is North, and a value of 360 or
                // more, or below zero, also lands in North.
                if (heading.dDecimal >= 337.5 || heading.dDecimal < 22.5) {
                    heading.direction = HeadingStatus.North;
                }
                if (heading.dDecimal >= 22.5 && heading.dDecimal < 67.5) {
                    heading.direction = HeadingStatus.NE;
                }
                if (heading.dDecimal >= 67.5 && heading.dDecimal < 112.5) {
                    heading.direction = HeadingStatus.East;
                }
                if (heading.dDecimal >= 112.5 && heading.dDecimal < 157.5) {
                    heading.direction = HeadingStatus.SE;
                }
                if (heading.dDecimal >= 157.5 && heading.dDecimal < 202.5) {
                    heading.direction = HeadingStatus.South;
                }
                if (heading.dDecimal >= 202.5 && heading.dDecimal < 247.5) {
                    heading.direction = HeadingStatus.SW;
                }
                if (heading.dDecimal >= 247.5 && heading.dDecimal < 292.5) {
                    heading.direction = HeadingStatus.West;
                }
                if (heading.dDecimal >= 292.5 && heading.dDecimal < 337.5) {
                    heading.direction = HeadingStatus.NW;
                }
            } else {
                heading.dDecimal = null;
                heading.direction = HeadingStatus.NotAvailable;
            }

            // get date
            sDate = GPRMCfields[9];
            log("sDate: " + sDate + " " + sTime);

            // DateFormat.parse ignores text after what the pattern consumes, so a time field like
            // "123519.000" still parses to 12:35:19.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy HHmmss", Locale.US);
            dtDateTime = formatter.parse(sDate + " " + sTime);

            log("Date: " + dtDateTime);

            return true;

        } catch (Exception e) {
            // Any parse failure, such as a malformed number or a field with too few digits before
            // its point, ends here with false; values set before the failure keep their new
            // contents.
            errorMessage = e.getMessage() + ".";
        }

        return false;
    }

    /**
     * Formats with at least three integer and exactly six fraction digits: "4807.038" becomes
     * "4807.038000".
     */
    private static String formatLatOrLngValue(String val) {
        DecimalFormat df = StringFormatUtil.getDecimalFormat("0.000000");
        df.setMinimumFractionDigits(6);
        df.setMinimumIntegerDigits(3);
        return df.format(Double.parseDouble(val));
    }

    /**
     * Receives trace messages from setGPRMC; its body is empty, so they are discarded.
     */
    void log(String sMsg) {
    }

    /* verify gprmc */
    boolean verifyGPRMC(String gprmc) {
        try {
            // A null reference fails instanceof, so this branch, not the next, handles null input.
            if (!(gprmc instanceof String)) {
                errorMessage = "Invalid GPRMC entered.";
                return false;
            }

            if (gprmc == null || gprmc.length() == 0) {
                errorMessage = "GPRMC not entered.";
                return false;
            }

            // check gprmc
            if (gprmc.substring(0, gprmc.indexOf(",")).indexOf("GPRMC") < 0) {
                errorMessage = "Not a GPRMC.";
                return false;
            }
            // verify gprmc
            GPRMCfields = sGPRMCraw.split(",");
            // String.split drops trailing empty strings, so a sentence needs a non-empty field at
            // index 11 or later to pass; GPRMCConverter's output, ending in "A*" plus checksum,
            // splits into 13 fields.
            if (GPRMCfields.length < 12) {
                errorMessage = "Invalid GPRMC entered.";
                return false;
            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }
}
