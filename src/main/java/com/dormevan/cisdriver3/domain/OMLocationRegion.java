/*
 * Builds a job-linked circular region from a JSON string and turns it into a Play services
 * geofence or an Android Location. parse reads address, name, radius and the nested latlng object
 * into a new instance, and geofence and location then read those values back through the getters.
 * Job id and leg id are fixed at construction, while the other fields stay open to setters.
 */
package com.dormevan.cisdriver3.domain;

import android.location.Location;

import com.google.android.gms.location.Geofence;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OMLocationRegion {

	private final int jobId;
	private final int legId;

	private String address = "";
	private String name = "";
	private int radius = 0;
	private double lat = 0;
	private double lng = 0;

	/**
	 * Uses -1 as the leg id, the same value the one-argument constructor passes.
	 */
	public static OMLocationRegion parse(OMJob job, String jsonStr) {
		return parse(job, -1, jsonStr);
	}

	/**
	 * Returns null for a null or blank string and for any JSONException, including one thrown for
	 * a missing or non-object latlng entry. Absent address, name and radius fall back to empty
	 * strings and 0.
	 */
	public static OMLocationRegion parse(OMJob job, int legId, String jsonStr) {

		OMLocationRegion locationInfo = null;

		if (StringUtils.isNotBlank(jsonStr)) {

			try {
				JSONObject json = new JSONObject(jsonStr);

				locationInfo = new OMLocationRegion(job, legId);

				locationInfo.setAddress(json.optString("address", ""));
				locationInfo.setName(json.optString("name", ""));
				locationInfo.setRadius(json.optInt("radius", 0));

				JSONObject latlng = json.getJSONObject("latlng");
				if (latlng != null) {
					locationInfo.setLat(latlng.optDouble("lat", 0));
					locationInfo.setLng(latlng.optDouble("lng", 0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				locationInfo = null;
			}
		}

		return locationInfo;

	}

	public OMLocationRegion(OMJob job, int legId) {

		// The job must be non-null; only its id is kept, not the job itself.
		this.jobId = job.getJobId();
		this.legId = legId;

	}

	public OMLocationRegion(OMJob job) {
		this(job, -1);

	}

	public String getLatlngString() {
		// Example: lat 51.5 and lng -0.12 give "51.5, -0.12".
		return getLat() + ", " + getLng();
	}

	public Geofence geofence() {
		Geofence.Builder geofenceBuilder = new Geofence.Builder();

		// The name serves as the request id. The circle is radius metres around lat and lng, never
		// expires, reports both enter and exit, and allows up to 1000 ms of notification delay.
		geofenceBuilder.setRequestId(getName())
				.setCircularRegion(getLat(), getLng(), getRadius())
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setNotificationResponsiveness(1000)
				.setTransitionTypes(
						Geofence.GEOFENCE_TRANSITION_ENTER
								| Geofence.GEOFENCE_TRANSITION_EXIT);
		return geofenceBuilder.build();
	}

	public Location location() {
		Location location = new Location("");
		location.setLatitude(getLat());
		location.setLongitude(getLng());
		return location;
	}

	public int getJobId() {
		return jobId;
	}

	public int getLegId() {
		return legId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
