/*
 * Lazily created process-wide singleton that only keeps a Context. Later getInstance calls return
 * the first instance and ignore their own context argument.
 */
package com.dormevan.cisdriver3.logic;

import android.content.Context;

public class DownloadHelper
{
    Context context;

    //region Singleton
    // singleton
    static DownloadHelper _instance;

    public static synchronized DownloadHelper getInstance(Context context)
    {
        if (_instance == null)
        {
            _instance = new DownloadHelper(context);
        }

        return _instance;
    }

    private DownloadHelper(Context context)
    {
        this.context = context;
    }
    //endregion
}
