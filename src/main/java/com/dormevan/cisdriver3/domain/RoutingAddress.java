/*
 * Pairs a coordinate with the address text it came from, a second address text and the leg it
 * belongs to.
 */
package com.dormevan.cisdriver3.domain;

import com.google.android.gms.maps.model.LatLng;

public class RoutingAddress {
	
	/**
	 * The fields are package-private, so classes in this package can change them directly. The leg
	 * has no setter and is otherwise fixed by the constructor.
	 */
	LatLng latlng;
	String originalAddress;
	String googleAddress;
	OMLeg leg;
	
	public RoutingAddress(LatLng latlng, String originalAddress,
			String googleAddress, OMLeg leg) {
		super();
		this.latlng = latlng;
		this.originalAddress = originalAddress;
		this.googleAddress = googleAddress;
		this.leg = leg;
	}
	public LatLng getLatlng() {
		return latlng;
	}
	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}
	public String getOriginalAddress() {
		return originalAddress;
	}
	public void setOriginalAddress(String originalAddress) {
		this.originalAddress = originalAddress;
	}
	public String getGoogleAddress() {
		return googleAddress;
	}
	public void setGoogleAddress(String googleAddress) {
		this.googleAddress = googleAddress;
	}
	public OMLeg getLeg() {
		return leg;
	}
 
}
