/*
 * Compares two jobs property by property through reflection and renders the differences as an HTML
 * table. A static table lists, for OMJob and OMLeg, the audited property names and their display
 * labels. CompareObjects turns each public get or is method name into a property name, and for
 * listed properties calls compareValues on both objects. CompareJobs applies this first to the
 * jobs themselves, then to their legs paired by leg id, and prefixes each leg difference with "LEG
 * n#". Only the new values reach the output.
 */
package com.dormevan.cisdriver3.logic;

import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AuditUtil {
	// map class to property name and description
	private static Map<Class, Map<String, String>> auditableProps = new HashMap<Class, Map<String, String>>();
	static {
		// Keys are case-insensitive, so a getter such as getPCLScan, converted to "pCLScan", still
		// matches "pclScan".
		Map<String, String> fields = new TreeMap<String, String>(
				String.CASE_INSENSITIVE_ORDER);
		fields.put("jobDate", "Job Date");
		fields.put("driverNo", "DriverNo");
		fields.put("clientContact", "Client Contact");
		fields.put("clientPhone", "Client Phone");
		fields.put("readyTime", "Ready Time");
		fields.put("deliverBy", "Deliver By");
		fields.put("clientName", "Client Name");
		fields.put("vehicleType", "Vehicle Type");
		fields.put("bondCount", "Bond Count");
		fields.put("bondName", "Bond Name");
		fields.put("goodsDesc", "Goods Desc");
		fields.put("extraInfo", "Instructions");
		fields.put("mesgText", "Message");
		fields.put("pclScan", "PCL Scan");
		auditableProps.put(OMJob.class, fields);

		fields = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		fields.put("serviceCode", "Service Code");
		fields.put("location", "Suburb");
		fields.put("company", "Company");
		fields.put("address1", "Address1");
		fields.put("address2", "Address2");
		fields.put("address3", "Address3");
		fields.put("clientContact", "Client Contact");
		fields.put("clientPhone", "Client Phone");
		fields.put("actionType", "Action Type");
		fields.put("items", "Items");
		fields.put("weight", "Weight");
		fields.put("cubicVol", "Cubic");
		fields.put("pod", "Pod");
		fields.put("connote", "Connote");
		auditableProps.put(OMLeg.class, fields);
	}

	/**
	 * Returns null when the class is not in the table or the property is not listed for it; the
	 * property lookup ignores case.
	 */
	static String getPropDesc(Class clsz, String prop) {
		if (auditableProps.containsKey(clsz)) {
			Map<String, String> fields = auditableProps.get(clsz);
			if (fields.containsKey(prop))
				return fields.get(prop);
		}
		return null;
	}

	/**
	 * job1 is treated as the old state and job2 as the new one. The result is an empty string when
	 * nothing differs.
	 */
	public static String CompareJobs(OMJob job1, OMJob job2) {
		List<PropertyChange> diffValues = new ArrayList<PropertyChange>();

		// 1. Compare job attributes
		List<PropertyChange> diffsBetweenJobs = CompareObjects(
				OMJob.class, job1, job2);
		diffValues.addAll(diffsBetweenJobs);

		// 2. Pair up legs of both jobs by leg id
		Map<Integer, CompareLegs> uniqueLegs = new LinkedHashMap<Integer, CompareLegs>();
		for (OMLeg leg : job1.getLegs()) {
			if (!uniqueLegs.containsKey(leg.getLegId())) {
				CompareLegs items = new CompareLegs();
				items.leg1 = leg;
				uniqueLegs.put(leg.getLegId(), items);
			}
		}

		for (OMLeg leg : job2.getLegs()) {
			if (!uniqueLegs.containsKey(leg.getLegId())) {
				CompareLegs items = new CompareLegs();
				items.leg2 = leg;
				uniqueLegs.put(leg.getLegId(), items);
			} else {
				uniqueLegs.get(leg.getLegId()).leg2 = leg;
			}
		}

		// 3. Compare legs
		int legIndex = 0;
		for (Integer legId : uniqueLegs.keySet()) {
			legIndex++;

			CompareLegs legs = uniqueLegs.get(legId);

			OMLeg leg1 = legs.leg1, leg2 = legs.leg2;
			// A leg only in job1 yields one "IS REMOVED." entry. A leg only in job2 falls through
			// and is compared against null, so each listed property with a non-null value appears
			// as a change.
			if (leg1 != null && leg2 == null) {
				PropertyChange diff = new PropertyChange();
				diff.setName("LEG " + legIndex);
				diff.setAfter("IS REMOVED.");
				diffValues.add(diff);
				continue;
			}

			diffsBetweenJobs = CompareObjects(OMLeg.class, leg1,
					leg2);
			for (PropertyChange diff : diffsBetweenJobs) {
				// For example, a changed weight on the third paired leg becomes "LEG 3#Weight".
				diff.setName("LEG " + legIndex + "#" + diff.getName());
			}
			// append legs diff to job diff
			diffValues.addAll(diffsBetweenJobs);
		}

		StringBuilder desc = new StringBuilder();
		if (diffValues.size() > 0) {
			// Each row shows the label and the new value; the before value is not rendered.
			desc.append("<table border=\"0\">");
			for (PropertyChange diff : diffValues) {
				desc.append("<tr><td valign=\"top\" nowrap=\"nowrap\"><b>");
				desc.append(diff.getName());
				desc.append("</b></td><td valign=\"top\">");
				desc.append(diff.getAfter());
				desc.append("</td>");
			}
			desc.append("</table>");
		}

		return desc.toString();
	}

	/**
	 * getMethods includes inherited public methods, so getClass also qualifies as a parameterless
	 * get method here.
	 */
	static List<Method> getAllGetMethods(Class clsz) {
		List<Method> methodList = new ArrayList<Method>();

		// use reflection to loop through all public methods
		Method[] methods = clsz.getMethods();
		for (Method method : methods) {
			String methodName = method.getName();
			if (methodName.startsWith("get") && methodName.length() > 3
					&& method.getParameterTypes().length == 0) {
				// 1. add "get" methods
				methodList.add(method);
			} else if (methodName.startsWith("is") && methodName.length() > 2
					&& method.getParameterTypes().length == 0) {
				// 2. add "is" methods
				methodList.add(method);
			}
		}

		return methodList;
	}

	/**
	 * getName, isActive, getSsn
	 */
	protected static String convertGetMethodNameToFieldName(Method method) {
		// Setters and methods with parameters give null. Only the character after the prefix is
		// lower-cased, and the case-insensitive label maps absorb that difference.
		String methodName = method.getName();
		if (methodName.startsWith("get") && methodName.length() > 3
				&& method.getParameterTypes().length == 0) {
			// getName => name
			// getSSN => sSN
			String p1 = methodName.substring(3, 4).toLowerCase();
			// For a four-character name such as "getX", p2 is empty and the result is "x".
			String p2 = methodName.length() > 4 ? methodName.substring(4) : "";
			return p1 + p2;
		} else if (methodName.startsWith("is") && methodName.length() > 2
				&& method.getParameterTypes().length == 0) {
			// isActive => active
			String p1 = methodName.substring(2, 3).toLowerCase();
			String p2 = methodName.length() > 3 ? methodName.substring(3) : "";
			return p1 + p2;
		}

		return null;
	}

	/**
	 * Returns an empty list for a class missing from the table. Changes follow the order of
	 * getMethods, which is not specified.
	 */
	private static List<PropertyChange> CompareObjects(Class clsz, Object oldValue,
			Object newValue) {
		List<PropertyChange> diffValues = new ArrayList<PropertyChange>();

		// get all public methods
		Method[] methods = clsz.getMethods();
		// get all auditable fields
		Map<String, String> fields = auditableProps.get(clsz);
		if (fields != null) {
			for (Method method : methods) {
				// get valid prop name from method name
				String propName = convertGetMethodNameToFieldName(method);

				if (propName != null && fields.containsKey(propName)) {
					// method name is valid
					String propDesc = fields.get(propName);

					PropertyChange diff = compareValues(method, oldValue,
							newValue);
					if (diff != null) {
						// Replaces the field name set by compareValues with its display label; for
						// example, cubicVol becomes "Cubic".
						diff.setName(propDesc);
						System.err.println(diff.getDescription());
						diffValues.add(diff);
					}
				}
			}
		}

		return diffValues;
	}

	/**
	 * compare both values using a method which is a 'getter' or 'is' method
	 * 
	 * @param method
	 * @param oldJob
	 * @param newJob
	 * @return PropertyChanged object if changes found or null
	 */
	private static PropertyChange compareValues(Method method, Object oldJob,
			Object newJob) {
		Object[] initArgs = new Object[0];
		Class returnType = method.getReturnType();

		Object val1 = null;
		if (oldJob != null) {
			try {
				// An exception from invoke is swallowed and the value stays null, so a getter that
				// throws looks like a missing value.
				val1 = method.invoke(oldJob, initArgs);
			} catch (Exception e) {
			}
		}
		Object val2 = null;
		if (newJob != null) {
			try {
				val2 = method.invoke(newJob, initArgs);
			} catch (Exception e) {
			}
		}

		String displayOldVal = "", displayNewVal = "";
		// When both values are null, neither branch matches and the method returns null, meaning
		// no change.
		if (val1 == null || val2 == null) {
			if (val1 != null && val2 == null) {
				PropertyChange diff = new PropertyChange();
				diff.setName(convertGetMethodNameToFieldName(method));
				diff.setBefore("" + val1);
				diff.setAfter("");
				return diff;
			} else if (val1 == null && val2 != null) {
				PropertyChange diff = new PropertyChange();
				diff.setName(convertGetMethodNameToFieldName(method));
				diff.setBefore("");
				diff.setAfter("" + val2);
				return diff;
			}
		} else {
			// both values are not null
			if (returnType == String.class) {
				displayOldVal = "" + val1;
				displayNewVal = "" + val2;
			} else if (returnType == int.class || returnType == Integer.class) {
				displayOldVal = "" + val1;
				displayNewVal = "" + val2;
			} else if (returnType == double.class || returnType == Double.class) {
				displayOldVal = "" + val1;
				displayNewVal = "" + val2;
			} else if (returnType == boolean.class
					|| returnType == Boolean.class) {
				displayOldVal = "" + val1;
				displayNewVal = "" + val2;
			} else {
				System.err.println("not implemented.");
			}

			System.err.println("ProName: " + method.getName() + " = "
					+ displayOldVal + ", " + displayNewVal);

			// Text is compared ignoring case, so "abc" against "ABC" is not a change.
			if (!displayOldVal.equalsIgnoreCase(displayNewVal)) {
				PropertyChange diff = new PropertyChange();
				diff.setName(convertGetMethodNameToFieldName(method));
				diff.setBefore(displayOldVal);
				diff.setAfter(displayNewVal);
				return diff;
			}
		}

		return null;
	}
}
