/*
 * Holds one driver-app text message, built either from an incoming keyed message or locally from
 * explicit fields. The nested Categories constants and Types codes give the strings stored in
 * mesg_category and mesg_type. isCategory and Types.equalsIgnoreCase compare against those strings
 * ignoring case. Incoming text is passed through formatNotificationText, so markup tags become a
 * newline or a bullet before display.
 */
package com.dormevan.cisdriver3.domain;

import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class OMMesg {
    public class Categories
    {
        public static final String MESG_CAT_QUERY = "Q";
        public static final String MESG_CAT_CONFIRM = "C";
        public static final String MESG_CAT_UPDATE = "U";
        public static final String MESG_CAT_AUTOREPLY = "A";
        public static final String MESG_CAT_DRIVER_ACK = "DA";					// Driver acknowledge message  	Ack this message
        public static final String MESG_CAT_DRIVER_ACK_RESPONSE_REQUIRED = "DR";// Driver response required message	Wait until the driver responds to this message
        public static final String MESG_CAT_VEHICLE_ACK = "VA";					// Vehicle acknowledge message	Ack this message
        public static final String MESG_CAT_VEHICLE_ACK_RESPONSE_REQUIRED = "VR";	// Vehicle response required message	Wait until the vehicle responds to this message
        public static final String MESG_CAT_QUESTION_ANSWER = "QA";

    }

    public enum Types {
        MESG_TYPE_DRIVER("D"),
        MESG_TYPE_BASE("B")
        ;

        public final String value;
        private Types(String value) {
            this.value = value;
        }
        /**
         * Null-safe: a null argument returns false, since the enum's own value is never null.
         */
        public boolean equalsIgnoreCase(String str)
        {
            if(StringUtils.equalsIgnoreCase(this.value, str ))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Key names as they appear in an incoming message; the OMInMessage constructor matches the
     * same strings, written there as literals.
     */
    public static final String tkMSGTEXT = "Msg";
    public static final String tkJOBID = "JobID";
    public static final String tkDRIVERNO = "UID";
    public static final String tkMSGTITLE = "MsgTitle";
    public static final String tkMSGOWNER= "MsgOwner";
    public static final String tkMSGCAT = "MsgCat";
    public static final String tkMSGID = "MsgId";

    /**
     * Set from DateTimeUtil.now() when the object is created; no constructor here overwrites it.
     */
    public Date mesg_time = DateTimeUtil.now();
	public String mesg_type = "";
	public String mesg_text = "";
	public String mesg_title = "";
    public String driver_no = "";
	public int job_id = -1;
	public String mesg_owner = "";  // who posted the message
	public String mesg_category = "";
	public int mesg_id = 0;     // Used to get the reply/ack for the message
	public int id;
	public boolean notified = false;	// Flag to tell system dont notify me again about this message
	private OMJob job = null;	// cached job if job_id is set
    public boolean playSound = true; // used to display message with no popup sound for the GUI

	/**
	 * Compares ignoring case, so "qa" matches MESG_CAT_QUESTION_ANSWER; a null argument gives
	 * false.
	 */
	public boolean isCategory(String cat)
	{
		return mesg_category.equalsIgnoreCase(cat);
	}
	/**
	 * Walks every key of the incoming message and fills the matching field, comparing key names
	 * ignoring case. Unknown keys are skipped, and when a key repeats, the last value wins. The
	 * result is always marked as a base message.
	 */
	public OMMesg(final OMInMessage inMsg) {
		for(String key: inMsg.getKeys())
		{
			String value = inMsg.getValue(key);

			if(key.equalsIgnoreCase("JobID"))
			{
				// A missing or non-numeric JobID value leaves -1, the same value a message without
				// a job has.
				try {
					this.job_id = Integer.parseInt(value);
				} catch (Exception e) {
					this.job_id = -1;
				}
			}
			else if(key.equalsIgnoreCase("Msg"))
			{
				this.mesg_text = formatNotificationText(value);
			}
			else if(key.equalsIgnoreCase("MsgTitle"))
			{
				this.mesg_title = value;
			}
			else if(key.equalsIgnoreCase("UID"))
			{
				this.driver_no = value;
			}
			else if(key.equalsIgnoreCase("MsgOwner"))
			{
				this.mesg_owner = value ;
			}
			else if(key.equalsIgnoreCase("MsgCat"))
			{
				this.mesg_category = value;
			}
			else if(key.equalsIgnoreCase("MsgId"))
			{
				// An unparseable MsgId becomes -1, unlike the 0 kept by a message that has no such
				// key.
				try {
					this.mesg_id = Integer.parseInt(value);
				} catch (Exception e) {
					this.mesg_id = -1;
				}
			}
		}
		mesg_type = Types.MESG_TYPE_BASE.value;
	}
	/**
	 * Null becomes an empty string. Example: "Load<br/><point/>Pallets" becomes "Load", a newline,
	 * then a bullet and "Pallets".
	 */
	public static String formatNotificationText(final String mesg)
	{
		if (mesg == null)
			return "";
		return mesg.replaceAll("<br/>","\n").replaceAll("<point/>", "\u2022");
	}

	/**
	 * Resets notified, job and playSound to their initial values; mesg_title keeps its empty
	 * default.
	 */
	public OMMesg(String mesg_type, String driver_no, int job_id,
			String mesg_text, String mesg_owner, String mesg_category, int mesg_id) {
		this.notified = false;
        this.job = null;
        this.playSound = true;
		this.mesg_type = mesg_type;
		this.driver_no = driver_no;
		this.job_id = job_id;
		this.mesg_text = mesg_text;
		this.mesg_owner = mesg_owner;
		this.mesg_category = mesg_category;
		this.mesg_id = mesg_id;
	}

    /**
     * Stores the enum's code string; for example, MESG_TYPE_DRIVER stores "D".
     */
    public OMMesg(Types mesgType, String driver_no, int job_id,
		   String mesg_text, String mesg_owner, String mesg_category, int mesg_id)
    {
        this(mesgType.value, driver_no, job_id, mesg_text, mesg_owner, mesg_category, mesg_id);
    }


	public OMMesg() {
		this.notified = false;
        this.job = null;
        this.playSound = true;
		this.job_id = -1;
		this.mesg_type = "";
		this.mesg_text = "";
		this.mesg_title = "";
		this.driver_no = "";
		this.job_id = -1;
		this.mesg_owner = "";
		this.mesg_category = "";
		this.mesg_id = 0;
	}

	public String getText() {
		return mesg_text;
	}

}
