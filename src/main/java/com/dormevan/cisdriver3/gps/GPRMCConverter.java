/*
 * Turns an Android Location into one NMEA-style $GPRMC sentence ending in a two-digit hex
 * checksum. toGPRMC reads the fix time in the zone returned by DateTimeUtil.getGMTTimeZone. It
 * writes each coordinate through convertCoordinateDegreesTOGPRMCFormat as degrees followed by
 * minutes plus a hemisphere letter, and converts speed to knots. It then passes the text up to the
 * '*' to getChecksum.
 */
package com.dormevan.cisdriver3.gps;

import android.location.Location;

import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringFormatUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class GPRMCConverter {
    /**
     * Converts location to $GPRMC format.
     *
     * @param location location
     * @return string representation of this location
     */
    public static String toGPRMC(Location location) {
        StringBuilder builder = new StringBuilder(84);
        builder.append("$GPRMC,");

        Calendar calendar = Calendar.getInstance(DateTimeUtil.getGMTTimeZone());
        calendar.setTimeInMillis(location.getTime());

        String time = String.format(Locale.ENGLISH, "%02d%02d%02d",
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));

        // Calendar months count from zero, hence the +1; the year keeps only the characters after
        // its first two, so a four-digit year yields two digits.
        String date = String.format(Locale.ENGLISH, "%02d%02d%s",
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1,
                String.valueOf(calendar.get(Calendar.YEAR)).substring(2));

        builder.append(time).append(".000,A,");

        builder.append(convertCoordinateDegreesTOGPRMCFormat(location.getLatitude(), true)).append(",");
        builder.append(convertCoordinateDegreesTOGPRMCFormat(location.getLongitude(), false)).append(",");
        // speed in m/s converted to km/h, then to knots
        DecimalFormat decimalFormat = StringFormatUtil.getDecimalFormat("#.##");
        // For 10 m/s: 10 / 1000 * 3600 = 36 km/h, then 36 / 1.85 ≈ 19.46, printed as "19.46".
        builder.append(decimalFormat.format((location.getSpeed() / 1000 * 3600) / 1.85)).append(",");
        builder.append(decimalFormat.format(location.getBearing())).append(",");

        builder.append(date).append(",,,A*");
        // The checksum must be appended last, because it covers every character already written
        // between '$' and '*'.
        builder.append(getChecksum(builder.toString()));

        return builder.toString();
    }

    /**
     * XORs the bytes of each character after the first '$' up to but excluding the first '*',
     * seeded with the first of them, and prints two uppercase hex digits; for "$AB*" that is 0x41
     * ^ 0x42 = 0x03, giving "03".
     */
    private static String getChecksum(String s) {
        int c = 0;
        c = (byte) s.charAt(s.indexOf("$") + 1);
        int i = s.indexOf("$") + 2;
        while (i < s.indexOf("*")) {
            c ^= (byte) s.charAt(i);
            i++;
        }
        return String.format(Locale.ENGLISH, "%02X", c & 0xff);
    }

    private static String convertCoordinateDegreesTOGPRMCFormat(double coordinate, boolean isLatitude) {
        String strCoordinate = String.valueOf(coordinate);
        String temp = strCoordinate.indexOf(".") > -1 ? strCoordinate.substring(0, strCoordinate.indexOf(".")) : "";
        // Fractional degrees times 60 (300 / 5) give minutes: for 52.2575 the integer part stays
        // "52" and 0.2575 * 60 ≈ 15.45 is padded to at least two integer digits, giving "5215.45".
        double temp1 = (Double.parseDouble("0" + strCoordinate.substring(strCoordinate.indexOf("."))) * 300) / 5;
        DecimalFormat df = StringFormatUtil.getDecimalFormat("00.######");
        temp += df.format(temp1);
        if (isLatitude) {
            //latitude
            if (temp.indexOf("-") == 0) {
                //if first char is -, then direction is South
                temp = temp.substring(1);
                // A negative value carries its '-' in the integer part, so -33.5 becomes "-3330"
                // and then "3330,S".
                temp += ",S";
            } else {
                //if first char is not -, direction is North
                temp += ",N";
            }

        } else {
            //longitude
            if (temp.indexOf("-") == 0) {
                //if first char is -, then direction is West
                temp = temp.substring(1);
                temp += ",W";
            } else {
                //if first char is not -, direction is East
                temp += ",E";
            }
        }
        return temp;
    }

    public static void main(String[] args) {
        System.err.println("ran.");
    }
}
