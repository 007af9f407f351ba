/*
 * Lazily created singleton that fetches system message JSON from the server through HttpHelper,
 * building the request URL from the OMSystem settings on every call.
 */
package com.dormevan.cisdriver3.system;

import android.content.Context;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.util.HttpHelper;

public class ServerConnectionManager {
    final Context context;

    private static ServerConnectionManager _instance = null;

    /**
     * Only the context passed on the first call is kept; later arguments are ignored.
     */
    public static ServerConnectionManager getInstance(final Context context) {
        if (_instance == null) {
            _instance = new ServerConnectionManager(context);
        }

        return _instance;
    }

    private ServerConnectionManager(final Context context) {
        this.context = context;

        this.httpHelper = HttpHelper.getInstance();
    }

    final HttpHelper httpHelper;

    public String retrievePresetMessagesJson() {
        try {
            return retrieveSystemMessageJson("presetMsg");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure is printed and returned as an empty string, so callers can't tell a
            // failed request from an empty reply.
            return "";
        }
    }

    public String retrieveSystemMessageJson(final String msgType) throws Exception {
        OMSystem system = OMSystem.getInstance(this.context);

        // For preset messages the URL ends in "?msgType=presetMsg", and the request is sent as a
        // POST.
        String url = HttpHelper.UrlPaths.RETRIEVE_SYSTEM_MESSAGE.getUrl(system) + "?msgType=" + msgType;
        final String jsonString = httpHelper.requestHttpString(HttpHelper.HttpMethods.Post, url, null);

        return jsonString;
    }

}
