/*
 * Periodic background task that runs the ServerCommProcess singleton and returns its String
 * result. After each run it resets its own interval from the process's getNextRunInterval before
 * the base post-execute logic runs. The default constructor uses 30,000 ms with no first-run
 * delay. The nested enums define connection states and the login and logoff reply codes, and parse
 * maps server text to a code.
 */
package com.dormevan.cisdriver3.process;

import android.content.Context;

import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.process.logic.ServerCommProcess;

import org.apache.commons.lang3.StringUtils;

public class ServerCommTask extends AsyncTaskBase<Integer, String> {

    public enum ConnectionStatuses {
        Connected,
        Disconnected,
        ServerTimedOut,
        UnauthorisedAccess

    }

    // Codes that the server can return.

    public enum ConnectionResults {

        DriverNotFound ("LOGIN:NFD"),
        Connected ("LOGIN:OK"),
        ConnectFailed ("LOGIN:NOK"),
        InternetIsDown ("LOGIN:INTDOWN"),
        Disconnected ("LOGOFF:OK"),
        DisconnectFailed ("LOGOFF:NOK"),
        Unknown("");


        public final String value;
        ConnectionResults(String value) {
            this.value = value;
        }

        public boolean equalsName(String otherName) {
            // StringUtils.equals handles null safely; Unknown compares against an empty string.
            return StringUtils.equals(value, otherName);
        }
        public boolean equalsIgnoreCase(String otherName) {
            return StringUtils.equalsIgnoreCase(value, otherName);
        }

        @Override
        public String toString() {
            return this.value;
        }

        public static ConnectionResults parse(String code) {

            // Length is checked before trimming, so null or any input of 20 or more characters,
            // padding included, becomes Unknown.
            if (code == null || code.length() >= 20)
                return Unknown;

            String trimCode = code.trim();

            // Matching ignores case after trimming, so "login:ok " becomes Connected. Only the
            // four login codes are matched, so "LOGOFF:OK" parses as Unknown.
            if (DriverNotFound.equalsIgnoreCase(trimCode))
                return DriverNotFound;

            else if (Connected.equalsIgnoreCase(trimCode))
                return Connected;

            else if (ConnectFailed.equalsIgnoreCase(trimCode))
                return ConnectFailed;

            else if (InternetIsDown.equalsIgnoreCase(trimCode))
                return InternetIsDown;

            return Unknown;
        }

    }


    public ServerCommTask(Context context) {
        super(context, 30 * 1000L, 0L);

    }

    protected ServerCommTask(Context context, int schedSuccessInterval, int delayOnFirstRun) {
        super(context, schedSuccessInterval, delayOnFirstRun);
    }

    @Override
    protected String doInBackground(Void... params) {
        return ServerCommProcess.getInstance(context).doProcess(new Void[0]);
    }

    @Override
    protected void onPostExecute(String s) {

        // The next interval is set before the base class handles completion, so it applies to the
        // following run.
        setTimerInterval(ServerCommProcess.getInstance(context).getNextRunInterval());

        super.onPostExecute(s);

    }

    public boolean shouldConnect() {
        return ServerCommProcess.getInstance(context).shouldConnect();
    }

}
