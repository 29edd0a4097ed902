/* Stand-in for the Baidu location SDK (not available here): one location fix and its kind. */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int locType;
	private String country, countryCode, city, cityCode;
	private double latitude, longitude;

	public BDLocation(int locType) {
		this.locType = locType;
	}

	public BDLocation(int locType, String country, String countryCode, String city, String cityCode,
			double latitude, double longitude) {
		this(locType);
		this.country = country;
		this.countryCode = countryCode;
		this.city = city;
		this.cityCode = cityCode;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() { return locType; }
	public String getCountry() { return country; }
	public String getCountryCode() { return countryCode; }
	public String getCity() { return city; }
	public String getCityCode() { return cityCode; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
