/*
 * Describes one message queued for the server: its port, payload, payload type and category, plus
 * delivery bookkeeping such as sent time, retries and acknowledgement. Each constructor first
 * resets the fields through the no-argument constructor and then calls setValues. getData turns a
 * text payload into the wire text. It ends the text with a newline, adds a branch line and, while
 * the static attachVersion flag is set, a version line. Signature and job photo payloads pass
 * through as plain strings.
 */
package com.dormevan.cisdriver3.domain;

import android.content.Context;

import com.dormevan.cisdriver3.activity.MainActivity;

import java.util.Date;

public class OMOutMessage {
	public enum MessageType {
		String,				// Default when string message
		Signature,			// A signature as Base64 encoded String
        JobPhoto,			// Job photo
        QAPhoto				// QA inspection photo
	}

	public enum MessageCats {
		GPS,
		JOB,
	    TEXT,
		DevStatus,			// Text message to notify server about device status change
		UNKNOWN
	}
	public String branch_code;
	public int id;
	public int port = 0;
	public Object data = null;
	public MessageType data_type = MessageType.String;
	public MessageCats data_cat = MessageCats.UNKNOWN;
    /**
     * Shared by all instances. getData clears it after the first version line it adds, so later
     * messages carry no version unless it is set back to true.
     */
    public static boolean attachVersion = true;
    public long jobId= -1;
    public int atPosition = -1;

	public OMOutMessage() {
		this.id = -1;
        data = null;
        data_type = MessageType.String;
        data_cat = MessageCats.UNKNOWN;
        ack = false;
        sent = false;
        retries = 0;
        jobId = -1;
        atPosition = -1;
	}
	public OMOutMessage(int port, Object data, MessageType data_type, long resend_interval, String branch_code) {
        this();
		setValues(port, data, data_type, resend_interval, branch_code);
	}

    public OMOutMessage(int port, String data, long resend_interval, String branch_code) {
        this();
        setValues(port, data, MessageType.String, resend_interval, branch_code);
    }

    public OMOutMessage(String data, String branch_code) {
        this();
        setValues(0, data, MessageType.String, 0, branch_code);
    }


    public void setValues(int port, Object data, long resend_interval, String branch_code) {
		setValues(port, data, MessageType.String, resend_interval, branch_code);
	}

	public void setValues(int id, Date send_date, String send_time, int port, Object data,
			MessageType data_type, long resend_interval, String branch_code) {
		this.id = id;
		this.sent_time = send_date;

		setValues(port, data, data_type, resend_interval, branch_code);
	}

	public void setValues(int port, Object data, MessageType data_type,
			long resend_interval, String branch_code) {
		this.port = port;
		this.data = data;
		this.data_type = data_type;
		this.resend_interval = resend_interval;
		this.branch_code = branch_code;
	}

	public String getData() {
        // Only these two types skip the text handling; the cast throws ClassCastException if data
        // is not a String.
        if(data_type == MessageType.Signature || data_type == MessageType.JobPhoto) {
			return (String) this.data;
		}
		else
		{
			StringBuilder buf = new StringBuilder();

			// A null payload appends the text "null" here.
			buf.append(this.data);
			if(buf.length() >= 1)
			{
				// Check to see if last character on string is LF

				String dataStr = buf.toString();
				// Example: for "abc", lastIndexOf gives -1, so chr is 0, which differs from the
				// length 3, and a newline is added. For "abc\n", chr is 4, equal to the length, so
				// nothing is added.
				int chr = dataStr.lastIndexOf("\n") + 1;
				if (chr != dataStr.length() ) // Is the last character LF
					buf.append("\n");
			}
			// With data "abc" and branch code "01", the text so far becomes "abc\nBranch=01\n".
			final String branch = "Branch=" + this.branch_code;
			// The check finds the branch text anywhere in the data, not only at the start of a
			// line.
			if (buf.indexOf(branch) < 0) {
				// Add the branch unless the data already carries it
				buf.append(branch)
						.append("\n");
			}
            if(attachVersion) {
                Context context = MainActivity.getContext();
                // Without a context the flag stays set, so a later call tries again; the version
                // line itself ends without a newline.
                if(context != null)
                {
                    buf.append("Version=")
                       .append(OMSystem.getInstance(context).getVersion());

                    attachVersion = false;
                }
            }

            return buf.toString();
		}
	}

    public Date sent_time;
    public Date create_time;
    public long resend_interval;
    public boolean ack = false;
    public boolean sent = false;
    public int retries = 0;

}
