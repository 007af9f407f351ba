/*
 * Turns inbound key/value messages (OMInMessage) into domain objects: a map of order positions per
 * job leg, a fully populated OMJob with its legs, barcodes and barcode statuses, and a MAWB
 * details request. The nested classes only hold the key names and values these methods look up.
 * parseJob works in a fixed order: job fields, pickup leg, optional delivery leg, region
 * properties, extra Foj legs, photo counts, barcodes, then summary totals. Later steps walk or
 * look up legs bound by earlier ones, so the order matters. The parser keeps no state between
 * calls.
 */
package com.dormevan.cisdriver3.logic;

import com.dormevan.cisdriver3.database.SqlQueryGenerator;
import com.dormevan.cisdriver3.domain.JobOrderInfo;
import com.dormevan.cisdriver3.domain.MAWBDetailsRequest;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMBarcodeStatus;
import com.dormevan.cisdriver3.domain.OMInMessage;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The nested classes below are inner classes, but their members are compile-time constants, so
 * other code reads them as DataParser.JobMessage.tkJOBNO without needing any instance.
 */
public class DataParser {

	/*
	 * Order information keys; each key is suffixed with a running index starting at 1.
	 */
	public class JobOrderInfoMessage {

		/**
		 * Read as "JobID" plus the running index, e.g. "JobID1"; the first index without this key
		 * ends parseOrderInfo.
		 */
		public static final String tkJobID = "JobID";
		public static final String tkLegID = "LegID";
		public static final String tkPriority = "Priority";
		/**
		 * The "Pos" value becomes the JobOrderInfo's order, while "RoutePos" becomes its route
		 * order.
		 */
		public static final String tkPos = "Pos";
		public static final String tkRoutePos = "RoutePos";
	}

	public class MessageOperator {

		/**
		 * In this file only ADDRESS_SPLITER is used, to split the multi-part Foj address.
		 */
		public static final String VALUE_SPLITTER = "=";
		public static final String NEW_LINE = "\n";
		public static final String ADDRESS_SPLITER = "|";
	}

	public class DateTimeFormats {
		public static final String DATE = "yyyy-MM-dd";
		public static final String TIME = "HH:mm"; // 24-hours time format
	}

	public class JobMessage {

		/**
		 * Keys read by parseJob: Fr* keys fill the pickup leg, To* keys the delivery leg, and Foj*
		 * keys carry a two-character leg suffix.
		 */
		public static final String tkJOBNO = "JobNo";
		public static final String tkJOBID = "JobID";
		public static final String tkUID = "UID";
		public static final String tkDATE = "Date";
		public static final String tkCLIENT = "Client";
		public static final String tkPHONE = "Phone";
		public static final String tkCONTACT = "Contact";

		// timeout for accepting the job
		public static final String tkAcceptTimeOut = "Timeout";

		public static final String tkSERV = "Serv";

		// Pickup leg information
		public static final String tkFRLEGID = "FrLegId";
		public static final String tkFRLOC = "FrLoc";
		public static final String tkFRCOY = "FrCoy";
		public static final String tkFRADR1 = "FrAdr1";
		public static final String tkFRADR2 = "FrAdr2";
		public static final String tkFRADR3 = "FrAdr3";
		public static final String tkFRCONT = "FrCont";
		public static final String tkFRPH = "FrPh";
		public static final String tkFRACT = "FrAct";
		public static final String tkITEMS = "Items";
		public static final String tkWEIGHT = "Weight";
		public static final String tkCUB = "Cub";
		public static final String tkREADY = "Ready";
		public static final String tkTIMEPU = "TimePU";
		public static final String tkFRARRTIME = "FrArrTime";
		public static final String tkFRCN = "FrCN";

		// Delivery leg information
		public static final String tkTOLEGID = "ToLegId";
		public static final String tkTOLOC = "ToLoc";
		public static final String tkTOCOY = "ToCoy";
		public static final String tkTOADR1 = "ToAdr1";
		public static final String tkTOADR2 = "ToAdr2";
		public static final String tkTOADR3 = "ToAdr3";
		public static final String tkTOCONT = "ToCont";
		public static final String tkTOPH = "ToPh";
		public static final String tkTOACT = "ToAct";
		public static final String tkTOITEMS = "ToItems";
		public static final String tkTOWEIGHT = "ToWeight";
		public static final String tkTOCUB = "ToCub";
		public static final String tkTOARRTIME = "ToArrTime";
		public static final String tkTOCN = "ToCN";

		public static final String tkDELBY = "DelBy";

		// Service Code
		public static final String tkTOSERV = "ToServ";

		public static final String tkVEH = "Veh";
		public static final String tkGOODSDESC = "Goods";

		// Extra Info
		public static final String tkEXTRA = "Extra";
		// Extra Info Html
		public static final String tkEXTRAHTML = "ExtraHtml";
		// MSG message
		public static final String tkMSG = "Msg";

		// Total Items, Total Weight
		public static final String tkTOTALITEMS = "JobItm";
		public static final String tkTOTALWEIGHT = "JobWgt";
		public static final String tkTOTALCUBIC = "JobCub";

		// Bonded Information
		public static final String tkBONDC = "BondC";
		public static final String tkBONDN = "BondN";

		// Auto Accept
		public static final String tkAutoAccept = "AutoAccept";
		/**
		 * Used here without an index; a value of "Y" in any case marks a priority job, unlike the
		 * integer PriorityN keys in order information.
		 */
		public static final String tkPriority = "Priority";

		// Arrive Mandatory
		public static final String tkConnote = "Connote";
		public static final String tkAllDayHire = "AllDayHire";
		public static final String tkArriveMandatory = "ArriveMandatory";
		public static final String tkWarehouseHire = "WarehouseHire";
		public static final String tkExtendedPickup = "ExtendedPickup";
		public static final String tkChangeLogs = "ChangeLogs";

		/**
		 * Each Foj* key takes a two-character suffix: the zero-padded line number for the pickup
		 * and delivery legs, or the suffix of the matching FojLoc key for extra legs, e.g.
		 * "FojRefs03".
		 */
		public static final String tkFJREFS = "FojRefs";
		public static final String tkFJPINREFS = "FojPinRefs";
		public static final String tkFJADDRESS = "FojAdr";
		public static final String tkFJADDRESS2 = "FojAdr2";
		public static final String tkFJCOYNAME = "FojCoy";
		public static final String tkFJCONTACT = "FojCont";
		public static final String tkFJPHONE = "FojPh";
		public static final String tkFJJOBACT = "FojAct";
		public static final String tkFJARRTIME = "FojArrTime";
		public static final String tkFJTIMEDELIVERED = "FojTimeDel";
		public static final String tkPODNAME = "PodName";
		public static final String tkTIMEDEL = "TimeDel";
		public static final String tkFJCN = "FojCN";
		public static final String tkFJINSTRUCTIONS = "FojInstructions";
		public static final String tkFJJOBWGT = "FojWgt";
		public static final String tkFJJOBCUB = "FojCub";
		public static final String tkFJJOBITM = "FojItm";
		public static final String tkFJLatLng = "FojLatLng";
		public static final String tkFJLatLngType = "FojLatLngType";

		/**
		 * Read as LocRegion1, LocRegion2, ... until the first missing index.
		 */
		public static final String tkLocationRegion = "LocRegion";
		public static final String tkLegLocationRegion = "LegLocRegion";

		public static final String tkFJPhotosReq = "FojPhotosReq";
		public static final String tkFJPhotoReqText = "FojPhotosReqText";

		public static final String tkFJPOD = "FojPod";
		public static final String tkFJLOCATION = "FojLoc";
		public static final String tkFJSERVCODE = "FojSrv";
		public static final String tkFJLEGID = "FojLegId";
		public static final String tkFJTIME = "FojTime";
		public static final String tkFJACTTIME = "FojActTime";
		public static final String tkFJID = "FojID";

		public static final String tkBarcode = "Barcode";
		public static final String tkPclScan = "Scan";
		/**
		 * Only consulted when the job's scan mode is StockControl; a true value upgrades it to
		 * StockControlCanAddBarcode.
		 */
		public static final String tkPclScanCanAddBarcode = "CanAddBarcode";
		/**
		 * Shares the key "Scan" with tkPclScan; parseJob reads the value through tkPclScan.
		 */
		public static final String tkPclScanRequired = "Scan";

		public static final String tkAskArriveBeforeScan = "AskArriveBeforeScan";
	}

	public class MAWBDetailsRequestMessage {

		/**
		 * ID is read without an index; MAWB, ITEMS, WEIGHT, DEFACCT and DEFSERV take the MAWB
		 * index, and ACCT and SERV take the MAWB index, an underscore and the option index, e.g.
		 * "ACCT2_3".
		 */
		public static final String tkID = "ID";
		public static final String tkMAWB = "MAWB";

		public static final String tkACCT = "ACCT";
		public static final String tkSERV = "SERV";
		public static final String tkDefACCT = "DEFACCT";
		public static final String tkDefSERV = "DEFSERV";
		public static final String tkWEIGHT = "WEIGHT";
		public static final String tkITEMS = "ITEMS";
	}

	public class CisUpdateMessage {

		public static final String MSG_CHECK_UPDATE = "CheckUpdate";
		public static final String Url = "url";

	}

	public class ResendMessage {

		public static final String tkJOBID = "JobID";

	}

	public class DeleteMessage {

		public static final String tkUID = "UID";

		public static final String tkDELETE_OPTION = "Option";
		public static final String tvDELETE_ALL = "ClearAllDatabase";
		public static final String tvDELETE_PARTIAL = "PartialDelete";

		public static final String tkDELETE_DATE = "ToDate";

		public static final String tkMSG = "Msg";
	}

	public class CommonMessage {

		public static final String MsgType = "MsgType";
		public static final String MsgIndex = "MsgIndex";
		public static final String UID = "UID";

	}

	/**
	 * Parse the order information message. Entries are indexed from 1
	 * (JobID1, LegID1, Priority1, Pos1, RoutePos1, JobID2, ...) and parsing
	 * stops at the first missing job id. Not every job will have all of the
	 * information.
	 */
	public Map<String, JobOrderInfo> parseOrderInfo(OMInMessage msg) {
		// Keyed by the JobOrderInfo's unique id; HashMap.put replaces an entry with the same key,
		// so for duplicates the later index wins. Example: JobID1=100, LegID1=2, Pos1=3 gives one
		// entry whose priority and route order stay null.
		Map<String, JobOrderInfo> order_info = new HashMap<String, JobOrderInfo>();
		Integer jobID = -1;
		int legID = -1;
		int orderIndex = 1;
		while (true) {
			Integer priorityOrder = null;
			Integer legOrder = null;
			Integer routeOrder = null;
			JobOrderInfo job_info = null;
			jobID = msg.getIntValueOptional(JobOrderInfoMessage.tkJobID + orderIndex, null);
			if (jobID == null) {
				break;
			}
			// A missing leg id becomes -1. The optional values stay null, so consumers can tell
			// "not sent" apart from a real number.
			legID = msg.getIntValue(JobOrderInfoMessage.tkLegID + orderIndex, -1);
			priorityOrder = msg.getIntValueOptional(JobOrderInfoMessage.tkPriority + orderIndex, null);
			legOrder = msg.getIntValueOptional(JobOrderInfoMessage.tkPos + orderIndex, null);

			routeOrder = msg.getIntValueOptional(JobOrderInfoMessage.tkRoutePos + orderIndex, null);
			job_info = new JobOrderInfo();
			job_info.setJobId(jobID);
			job_info.setLegId(legID);
			job_info.setPriorityOrder(priorityOrder);
			job_info.setOrder(legOrder);
			job_info.setRouteOrder(routeOrder);

			order_info.put(job_info.getUniqueId(), job_info);
			// Indices are read strictly in sequence, so with JobID1 and JobID3 but no JobID2,
			// JobID3 is never read.
			orderIndex++;
		}
		return order_info;
	}

	public OMJob parseJob(OMInMessage msg)
	{

		// Taken once, so the job and every leg get the same lastUpdated string.
		Date fNow = DateTimeUtil.now();

		OMJob job = new OMJob(msg.getIntValue(JobMessage.tkJOBID));
		job.setJobNo(msg.getIntValue(JobMessage.tkJOBNO));
		job.setDriverNo(msg.getValue(JobMessage.tkUID));
		// the job date is kept as the string received
		job.setJobDate(msg.getValue(JobMessage.tkDATE));

		job.setClientName(msg.getValue(JobMessage.tkCLIENT));
		job.setClientPhone(msg.getValue(JobMessage.tkPHONE));
		job.setClientContact(msg.getValue(JobMessage.tkCONTACT));
		job.setVehicleType(msg.getValue(JobMessage.tkVEH));
		job.setReadyTime(msg.getValue(JobMessage.tkREADY));
		job.setDeliverBy(msg.getValue(JobMessage.tkDELBY));

		// Service Code
		job.setServiceCode(msg.getValue(JobMessage.tkSERV));

		job.setJobItems(msg.getIntValue(JobMessage.tkTOTALITEMS));
		job.setJobWeight(msg.getDoubleValue(JobMessage.tkTOTALWEIGHT));
		job.setJobCubic(msg.getDoubleValue(JobMessage.tkTOTALCUBIC));
		job.setBondCount(msg.getIntValue(JobMessage.tkBONDC));
		job.setBondName(msg.getValue(JobMessage.tkBONDN));
		job.setGoodsDesc(msg.getValue(JobMessage.tkGOODSDESC));
		job.setAcceptTimeout(msg.getIntValue(JobMessage.tkAcceptTimeOut));

		// Must be set before any leg is built, because each leg copies job.getLastUpdated().
		job.setLastUpdated(SqlQueryGenerator.DateTimeConverter.ConvertDateTimeToString(fNow));

		// Get the Extra info (In Plain Text format and HTML Format)
		job.setExtraInfo(msg.getValue(JobMessage.tkEXTRA));
		job.setExtraInfoHtml(msg.getValue(JobMessage.tkEXTRAHTML));

		job.setMesgText(msg.getValue(JobMessage.tkMSG));

		job.setPclScan(msg.getValue(JobMessage.tkPclScan));
		// AskArriveBeforeScan and ArriveMandatory go through getBooleanValue. The other flags
		// below become true only when the value equals "Y" ignoring case. Any other value, or a
		// missing key, skips the setter and leaves the job's default as it is.
		job.setAskArriveBeforeScan(msg.getBooleanValue(JobMessage.tkAskArriveBeforeScan));

		// Auto Accept
		if ("Y".equalsIgnoreCase(msg.getValue(JobMessage.tkAutoAccept))) {
			job.setAutoAccept(true);
		}

		// Priority job
		if ("Y".equalsIgnoreCase(msg.getValue(JobMessage.tkPriority))) {
			job.setPriority(true);
		}

		// ALL DAY Hire
		if ("Y".equalsIgnoreCase(msg.getValue(JobMessage.tkAllDayHire))) {
			job.setAllDayHire(true);
		}

		// Arrive Mandatory
		if (msg.getBooleanValue(JobMessage.tkArriveMandatory))
		{

			job.setArriveMandatory(true);
		}

		// Warehouse Hire
		if ("Y".equalsIgnoreCase(msg.getValue(JobMessage.tkWarehouseHire))) {
			job.setWarehouseHire(true);
		}

		if ("Y".equalsIgnoreCase(msg.getValue(JobMessage.tkExtendedPickup))) {
			job.setExtendedPickup(true);
		}

		job.setChangeLogs(msg.getValue(JobMessage.tkChangeLogs));

		/*
		 * Pickup leg; the leg id defaults to 1 when not given.
		 */
		int frLegID = msg.getIntValue(JobMessage.tkFRLEGID, -1);

		if (frLegID == -1) {
			frLegID = 1;
		}

		OMLeg leg = new OMLeg(job, frLegID);
		job.bindLegToJob(leg);

		leg.setLocation(msg.getValue(JobMessage.tkFRLOC));
		leg.setCompany(msg.getValue(JobMessage.tkFRCOY));
		leg.setAddress1(msg.getValue(JobMessage.tkFRADR1));
		leg.setAddress2(msg.getValue(JobMessage.tkFRADR2));
		leg.setAddress3(msg.getValue(JobMessage.tkFRADR3));
		leg.setActionType(msg.getValue(JobMessage.tkFRACT));
		leg.setItems(msg.getIntValue(JobMessage.tkITEMS));
		leg.setWeight(msg.getDoubleValue(JobMessage.tkWEIGHT));
		leg.setCubicVol(msg.getDoubleValue(JobMessage.tkCUB));
		leg.setActionByTime(msg.getValue(JobMessage.tkREADY));
		// Builds the Foj suffix from the leg's line number: 1 becomes "01" and 12 stays "12".
		// leftPad never truncates, so 123 gives "123".
		String strLegID = StringUtils.leftPad(leg.getLineNo() + "", 2, "0");
		leg.setDriverInstructions(msg.getValue(JobMessage.tkFJINSTRUCTIONS + strLegID));
		leg.setReferences(msg.getValue(JobMessage.tkFJREFS + strLegID));
		leg.setPinReferences(msg.getBooleanValue(JobMessage.tkFJPINREFS + strLegID));
		// Normalising reads both instructions and references, so it must follow both setters.
		normaliseLegInstructionsAndReferences(leg);
		leg.setLatLng(msg.getValue(JobMessage.tkFJLatLng + strLegID));
		leg.setLatLngType(msg.getValue(JobMessage.tkFJLatLngType + strLegID));
		// Converted only when the key exists; without it the leg's action time is left untouched.
		if (msg.containsKey(JobMessage.tkTIMEPU)) {
			leg.setActionTime(SqlQueryGenerator.DateTimeConverter.ConvertToDateTime(msg.getValue(JobMessage.tkTIMEPU)));
		}
		if (msg.containsKey(JobMessage.tkFRARRTIME)) {
			leg.setWaitTime(SqlQueryGenerator.DateTimeConverter.ConvertToDateTime(msg.getValue(JobMessage.tkFRARRTIME)));
		}
		leg.setClientPhone(msg.getValue(JobMessage.tkFRPH));
		leg.setClientContact(msg.getValue(JobMessage.tkFRCONT));
		leg.setConNote(msg.getValue(JobMessage.tkFRCN));

		leg.setLastUpdated(job.getLastUpdated());

		/*
		 * Delivery leg; only present when the message has a delivery location.
		 * The leg id defaults to 2 when not given.
		 */

		if (msg.containsKey(JobMessage.tkTOLOC)) {
			// Example: no ToLegId key gives -1, which becomes 2 below.
			int toLegID = msg.getIntValue(JobMessage.tkTOLEGID, -1);
			if (toLegID == -1) {
				toLegID = 2;
			}
			OMLeg toLeg = new OMLeg(job, toLegID);
			job.bindLegToJob(toLeg);

			// Delivery leg information
			toLeg.setServiceCode(msg.getValue(JobMessage.tkTOSERV));
			toLeg.setLocation(msg.getValue(JobMessage.tkTOLOC));
			toLeg.setCompany(msg.getValue(JobMessage.tkTOCOY));
			toLeg.setAddress1(msg.getValue(JobMessage.tkTOADR1));
			toLeg.setAddress2(msg.getValue(JobMessage.tkTOADR2));
			toLeg.setAddress3(msg.getValue(JobMessage.tkTOADR3));
			toLeg.setClientContact(msg.getValue(JobMessage.tkTOCONT));
			toLeg.setClientPhone(msg.getValue(JobMessage.tkTOPH));
			toLeg.setActionType(msg.getValue(JobMessage.tkTOACT));

			// Reuses DelBy, the same value stored as the job's deliverBy, just as the pickup leg
			// reuses Ready.
			toLeg.setActionByTime(msg.getValue(JobMessage.tkDELBY));
			toLeg.setItems(msg.getIntValue(JobMessage.tkTOITEMS));
			toLeg.setWeight(msg.getDoubleValue(JobMessage.tkTOWEIGHT));
			toLeg.setCubicVol(msg.getDoubleValue(JobMessage.tkTOCUB));

			if (msg.containsKey(JobMessage.tkPODNAME)) {
				toLeg.setPod(msg.getValue(JobMessage.tkPODNAME));
			}
			if (msg.containsKey(JobMessage.tkTIMEDEL)) {
				toLeg.setActionTime(SqlQueryGenerator.DateTimeConverter.ConvertToDateTime(msg.getValue(JobMessage.tkTIMEDEL)));
			}
			if (msg.containsKey(JobMessage.tkTOARRTIME)) {
				toLeg.setWaitTime(SqlQueryGenerator.DateTimeConverter.ConvertToDateTime(msg.getValue(JobMessage.tkTOARRTIME)));
			}
			if (msg.containsKey(JobMessage.tkTOCN)) {
				toLeg.setConNote(msg.getValue(JobMessage.tkTOCN));
			}

			// Reassigned for the delivery leg, so its Foj keys use its own line number, e.g. "02".
			strLegID = StringUtils.leftPad(toLeg.getLineNo() + "", 2, "0");

			toLeg.setDriverInstructions(msg.getValue(JobMessage.tkFJINSTRUCTIONS + strLegID));
			toLeg.setReferences(msg.getValue(JobMessage.tkFJREFS + strLegID));
			// Only instructions and references are touched by the normalising step, so setting pin
			// references after it has the same result as the pickup leg's order.
			normaliseLegInstructionsAndReferences(toLeg);
			toLeg.setPinReferences(msg.getBooleanValue(JobMessage.tkFJPINREFS + strLegID));

			toLeg.setLatLng(msg.getValue(JobMessage.tkFJLatLng + strLegID));
			toLeg.setLatLngType(msg.getValue(JobMessage.tkFJLatLngType + strLegID));
			toLeg.setLastUpdated(job.getLastUpdated());
		}

		// add support for the additional location properties
		int regionIndex = 0;

		// Holds the whole key, e.g. "LocRegion2"; that key is also the property name stored on the
		// job.
		String telefonText;

		while (true) {
			regionIndex++;

			telefonText = JobMessage.tkLocationRegion + regionIndex;
			// Example: LocRegion1="A", LocRegion2="" and no LocRegion3 stores only LocRegion1. A
			// blank value is skipped but does not stop the loop; only a missing key does.
			if (msg.containsKey(telefonText)) {
				String phones = msg.getValue(telefonText);
				if (StringUtils.isNotBlank(phones)) {
					job.putAdditionalProperty(telefonText, phones);
				}
			} else {
				break;
			}

		}

		/*
		 * Further legs of a multi-leg job; every key starting with FojLoc
		 * introduces a leg identified by the last two characters of the key.
		 */

		List<String> keys = msg.getKeys();
		// Keys are visited in the order getKeys returns them. indexOf(...) == 0 is a prefix test,
		// so each key beginning with "FojLoc" yields one leg.
		for (String key : keys) {
			if (key.indexOf(JobMessage.tkFJLOCATION) == 0) {
				// The last two characters form the suffix, e.g. "FojLoc05" gives "05", which
				// selects all the other Foj keys of that leg.
				String legPrefix = key.substring(key.length() - 2, key.length());

				// the leg id is read from FojID / FojLegId,
				// falling back to the two-character suffix of the key
				String actualLegID = msg.getValue(JobMessage.tkFJID + legPrefix, JobMessage.tkFJLEGID + legPrefix);
				if (StringUtil.isBlank(actualLegID)) {
					actualLegID = legPrefix;
				}

				// Integer.parseInt("05") gives 5. A non-numeric id throws NumberFormatException,
				// which propagates out of parseJob.
				OMLeg foLeg = job.newOMLegInstance(Integer.parseInt(actualLegID));
				foLeg.setLocation(msg.getValue(JobMessage.tkFJLOCATION + legPrefix));
				foLeg.setServiceCode(msg.getValue(JobMessage.tkFJSERVCODE + legPrefix));
				foLeg.setCompany(msg.getValue(JobMessage.tkFJCOYNAME + legPrefix));

				// the address is either three parts separated by '|' or a single
				// first line with the second line sent separately
				String address = msg.getValue(JobMessage.tkFJADDRESS + legPrefix);

				// Example: "1 Main St|Suburb|State" splits into three address lines.
				String actualAddresses[] = StringUtil.split(address, MessageOperator.ADDRESS_SPLITER);

				if (actualAddresses.length == 3) {
					foLeg.setAddress1(actualAddresses[0]);
					foLeg.setAddress2(actualAddresses[1]);
					foLeg.setAddress3(actualAddresses[2]);
				} else {
					// For anything other than exactly three parts, the raw string, including any
					// '|', becomes address1, FojAdr2 supplies address2, and address3 is not set.
					foLeg.setAddress1(address);
					foLeg.setAddress2(msg.getValue(JobMessage.tkFJADDRESS2 + legPrefix));
				}

				foLeg.setClientContact(msg.getValue(JobMessage.tkFJCONTACT + legPrefix));
				foLeg.setClientPhone(msg.getValue(JobMessage.tkFJPHONE + legPrefix));

				foLeg.setActionType(msg.getValue(JobMessage.tkFJJOBACT + legPrefix));
				foLeg.setItems(msg.getIntValue(JobMessage.tkFJJOBITM + legPrefix));
				foLeg.setWeight(msg.getDoubleValue(JobMessage.tkFJJOBWGT + legPrefix));
				foLeg.setCubicVol(msg.getDoubleValue(JobMessage.tkFJJOBCUB + legPrefix));

				foLeg.setActionByTime(msg.getValue(JobMessage.tkFJACTTIME + legPrefix));

				if (msg.containsKey(JobMessage.tkFJTIMEDELIVERED + legPrefix)) {
					foLeg.setActionTime(SqlQueryGenerator.DateTimeConverter.ConvertToDateTime(msg.getValue(JobMessage.tkFJTIMEDELIVERED
							+ legPrefix)));
				}
				if (msg.containsKey(JobMessage.tkFJARRTIME + legPrefix)) {
					foLeg.setWaitTime(SqlQueryGenerator.DateTimeConverter.ConvertToDateTime(msg.getValue(JobMessage.tkFJARRTIME
							+ legPrefix)));
				}

				if (msg.containsKey(JobMessage.tkFJPOD + legPrefix)) {
					foLeg.setPod(msg.getValue(JobMessage.tkFJPOD + legPrefix));
				}

				if (msg.containsKey(JobMessage.tkFJCN + legPrefix)) {
					foLeg.setConNote(msg.getValue(JobMessage.tkFJCN + legPrefix));
				}

				// Driver instructions
				foLeg.setDriverInstructions(msg.getValue(JobMessage.tkFJINSTRUCTIONS + legPrefix));

				// References
				foLeg.setReferences(msg.getValue(JobMessage.tkFJREFS + legPrefix));
				// As with the other legs, this runs after both instructions and references are
				// set.
				normaliseLegInstructionsAndReferences(foLeg);
				foLeg.setPinReferences(msg.getBooleanValue(JobMessage.tkFJPINREFS + legPrefix));

				foLeg.setLatLng(msg.getValue(JobMessage.tkFJLatLng + legPrefix));
				foLeg.setLatLngType(msg.getValue(JobMessage.tkFJLatLngType + legPrefix));

				foLeg.setLastUpdated(job.getLastUpdated());

				// Bound only after it is fully populated, while the pickup and delivery legs are
				// bound right after creation.
				job.bindLegToJob(foLeg);
			}
		}

		// number of photos required per leg
		for (OMLeg omLeg : job.getLegs()) {
			// Walks every bound leg, including the Foj legs, so it must follow the Foj loop. The
			// key uses the padded line number, e.g. "FojPhotosReq02".
			String photoKey = JobMessage.tkFJPhotosReq + StringUtils.leftPad(omLeg.getLineNo() + "", 2, "0");
			int besPhotos;
			String besPhotosText = msg.getValue(photoKey);

			// "Y" means one photo, otherwise the value is the count
			if ("Y".equalsIgnoreCase(besPhotosText)) {
				besPhotos = 1;
			} else {
				besPhotos = msg.getIntValue(photoKey, 0);
			}

			omLeg.setPhotosRequired(besPhotos);
		}

		// Barcodes are read only when the job's scan mode is not None.
		if (job.getScanMode() != OMJob.ScanModes.None) {
			if (job.getScanMode() == OMJob.ScanModes.StockControl && msg.getBooleanValue(JobMessage.tkPclScanCanAddBarcode)) {
				job.setScanMode(OMJob.ScanModes.StockControlCanAddBarcode);
			}

			// barcodes are sent as Barcode1, Barcode2, ... in the form barcode|legId|status
			int barcodeIndex = 0;
			// The loop stops at the first blank or missing BarcodeN, so later indices after a gap
			// are ignored.
			while (true) {
				barcodeIndex++;

				String strBarcode = msg.getValue(JobMessage.tkBarcode + barcodeIndex);

				if (StringUtils.isNotBlank(strBarcode)) {

					// StringUtils.splitPreserveAllTokens keeps empty tokens, so "ABC||Scanned"
					// yields three parts with an empty leg position and the status in the third.
					String parts[] = StringUtils.splitPreserveAllTokens(strBarcode, '|');

					// A non-blank string always splits into at least one token, so the barcode
					// text is always taken from the first part.
					if (parts.length >= 1) {
						strBarcode = parts[0];
					}

					// Stays -1 when no leg part is sent; an unparsable leg part uses the 0
					// fallback passed to parseInteger.
					int legID = -1;
					if (parts.length >= 2) {
						legID = StringUtil.parseInteger(parts[1], 0);
					}

					String scannedStatus = "";
					if (parts.length >= 3) {
						scannedStatus = parts[2];
					}

					// barcode
					OMBarcode code = new OMBarcode(barcodeIndex, job.getJobId(), legID, strBarcode);
					job.getBarcodes().add(code);

					// The status is matched ignoring case. If no leg has that id, the barcode is
					// still added but gets no status entry.
					if (StringUtils.equalsIgnoreCase(scannedStatus, "Scanned")) {

						OMLeg omLeg = job.getLegByLegId(legID);
						if (omLeg != null) {
							OMBarcodeStatus omBarcodeStatus;

							OMBarcode.BarcodeStatuses barcodeStatus = OMBarcode.BarcodeStatuses.PickedUp;

							// Example: "ABC|2|Scanned" on a pickup leg 2 records PickedUp; on any
							// non-pickup leg it records Delivered.
							if (omLeg.isPickupAction() == false) {
								barcodeStatus = OMBarcode.BarcodeStatuses.Delivered;
							}
							omBarcodeStatus = new OMBarcodeStatus(code, legID, barcodeStatus);

							job.getBarcodeStatuses().add(omBarcodeStatus);
							System.err.println("  parsed: " + omBarcodeStatus);
						}
					}

				} else {
					break;
				}

			}
		}
		// Runs last because it sums over all bound legs.
		CalculateSummaryInfo(job);
		return job;
	}

	/**
	 * Example: references "PO123" and instructions "Call first REFERENCES: PO123" leave
	 * instructions "Call first" after the trim. Instructions that do not contain the exact text
	 * are only trimmed.
	 */
	private void normaliseLegInstructionsAndReferences(OMLeg foLeg) {
		String refs = "REFERENCES: " + foLeg.getReferences();
		if (StringUtils.contains(foLeg.getDriverInstructions(), refs)) {
			foLeg.setDriverInstructions(StringUtils.replace(foLeg.getDriverInstructions(), refs, ""));
		}

		// StringUtils.trim returns null for null, so a leg without instructions or references
		// keeps null.
		foLeg.setDriverInstructions(StringUtils.trim(foLeg.getDriverInstructions()));
		foLeg.setReferences(StringUtils.trim(foLeg.getReferences()));
	}

	/**
	 * Reads MAWB1, MAWB2, ... with each one's account and service options, item count, weight and
	 * defaults. Returns null when there is not even one MAWB.
	 */
	public MAWBDetailsRequest parseMAWBDetails(OMInMessage msg) {
		MAWBDetailsRequest result = new MAWBDetailsRequest();

		result.setId(msg.getIntValue(MAWBDetailsRequestMessage.tkID));

		int mawbIndex = 0;
		while (true) {
			mawbIndex++;
			String mawbText = msg.getValue(MAWBDetailsRequestMessage.tkMAWB + mawbIndex);
			if (StringUtils.isNotBlank(mawbText)) {
				MAWBDetailsRequest.MAWBDetails details = new MAWBDetailsRequest.MAWBDetails();
				details.setMawb(mawbText);

				int accountIndex = 0;
				while (true) {
					accountIndex++;

					// Example: "ACCT1_1", "ACCT1_2"; collecting stops at the first blank or
					// missing value.
					String tk = MAWBDetailsRequestMessage.tkACCT + mawbIndex + "_" + accountIndex;
					String acctText = msg.getValue(tk);

					if (StringUtils.isNotBlank(acctText)) {
						details.getAccountOptions().add(acctText);
					} else {
						break;
					}
				}

				int serviceIndex = 0;
				while (true) {
					serviceIndex++;

					String tk = MAWBDetailsRequestMessage.tkSERV + mawbIndex + "_" + serviceIndex;
					String serviceText = msg.getValue(tk);

					if (StringUtils.isNotBlank(serviceText)) {
						details.getServiceOptions().add(serviceText);
					} else {
						break;
					}
				}

				// A blank option is put in front of both lists, e.g. ACCT1_1="A" and ACCT1_2="B"
				// give ["", "A", "B"], and a MAWB with no options gives [""].
				details.getServiceOptions().add(0, "");
				details.getAccountOptions().add(0, "");

				// ITEMS1, WEIGHT1
				int itemCount = msg.getIntValue(MAWBDetailsRequestMessage.tkITEMS + mawbIndex, 0);
				double weight = msg.getDoubleValue(MAWBDetailsRequestMessage.tkWEIGHT + mawbIndex, 0.0);
				details.setItems(itemCount);
				details.setWeight(weight);

				// DEFACCT1, DEFSERV1
				String defaultMawb = msg.getValue(MAWBDetailsRequestMessage.tkDefACCT + mawbIndex);
				String defaultService = msg.getValue(MAWBDetailsRequestMessage.tkDefSERV + mawbIndex);
				details.setAccount(defaultMawb);
				details.setService(defaultService);

				result.getMawbDetailsList().add(details);
			} else {
				break;
			}
		}
		// No non-blank MAWB1 means an empty list, and null is returned instead of an empty
		// request.
		if (result.getMawbDetailsList().size() > 0) {
			return result;
		}
		return null;
	}

	/**
	 * Sums items, weight and cubic volume over pickup legs only; delivery and other legs are
	 * ignored. Each job total is replaced on its own only when it is zero or negative. Example:
	 * JobItm=0, JobWgt=12.5 and pickup legs with 3 and 2 items give items 5, while weight stays
	 * 12.5.
	 */
	protected void CalculateSummaryInfo(OMJob job) {
		// ----------------------------------------------------
		// calculate the total items, total weight, total cubic
		// from the pickup legs, used when the job has no totals
		// ----------------------------------------------------

		int totalItems = 0;
		double totalWeight = 0;
		double totalCubicMeter = 0;

		List<OMLeg> legs = job.getLegs();
		// A null leg list leaves all sums at 0, so any non-positive job totals become 0.
		if (legs != null) {
			for (OMLeg omLeg : job.getLegs()) {
				if (omLeg.isPickupAction()) {
					totalItems += omLeg.getItems();
					totalWeight += omLeg.getWeight();
					totalCubicMeter += omLeg.getCubicVol();
				}
			}
		}

		if (job.getJobItems() <= 0) {
			job.setJobItems(totalItems);
		}
		if (job.getJobWeight() <= 0) {
			job.setJobWeight(totalWeight);
		}
		if (job.getJobCubic() <= 0) {
			job.setJobCubic(totalCubicMeter);
		}
	}
}
