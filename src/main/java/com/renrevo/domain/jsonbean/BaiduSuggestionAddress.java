/*
 * Holds a place-suggestion reply in public fields: message, status and results, each with a name,
 * ids, city, district, business area and a lat/lng Location.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;

public class BaiduSuggestionAddress {

	public String message;
	public ArrayList<Result> result;
	public String status;

	public class Location {
		public double lat;
		public double lng;
	}

	public class Result {
		public String name;
		public Location location;
		public String uid;
		public String city;
		public String district;
		public String business;
		public String cityid;
	}
}
