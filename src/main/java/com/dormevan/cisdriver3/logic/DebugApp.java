/*
 * Debug hooks for exercising background sending. testWorkManager hands NetSenderWorker to the
 * WorkManagerHelper singleton. testForBigVolumeOfDataUpload fills the outbox with numbered
 * DevStatus messages from a background task, so that bulk uploads can be tried out.
 */
package com.dormevan.cisdriver3.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevan.cisdriver3.domain.OMOutMessage;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.process.workmanager.WorkManagerHelper;
import com.dormevan.cisdriver3.process.workmanager.work.NetSenderWorker;
import com.dormevan.cisdriver3.util.DateTimeUtil;

public class DebugApp
{
    public static boolean testSendingWhilePhoneAsleep;

    public static void testWorkManager(Context context)
    {
        WorkManagerHelper workManagerHelper = WorkManagerHelper.getInstance(context);
        workManagerHelper.executeWork(NetSenderWorker.class);
    }

    public static void testForBigVolumeOfDataUpload(Context context, int numberOfMsgs)
    {
        final OMSystem omsystem = OMSystem.getInstance(context);

        // The insert loop runs in an AsyncTask so it stays off the caller's thread. When
        // numberOfMsgs is zero or negative, the loop body never runs and nothing is queued.
        AsyncTask<Void, Object, Object> aTask = new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] objects)
            {
                // One MessageCentre is created on the background thread and reused for every
                // message in the loop.
                MessageCentre manager = new MessageCentre(context);

                for (int i = 0; i < numberOfMsgs; i++)
                {
                    DateTimeUtil.now();

                    String dateTime = "Date=" + System.currentTimeMillis();
                    String msgId = "Id=" + i;
                    // For i = 3 the body is "MsgType=DevStatus", then "Date=" with the current
                    // epoch millis, then "Id=3", each on its own line.
                    String smsBody = "MsgType=DevStatus\n" + dateTime + "\n" + msgId;

                    OMOutMessage outmesg = new OMOutMessage(0, smsBody, 0L, omsystem.getBranchCode());
                    outmesg.data_cat = OMOutMessage.MessageCats.DevStatus;
                    manager.addOutboxMesg(outmesg, false);
                }

                return null;
            }
        };

        aTask.execute();
    }
}
