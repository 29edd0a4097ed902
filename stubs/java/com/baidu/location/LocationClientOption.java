/* Stand-in for the Baidu location SDK (not available here): the options of a location request. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	public LocationMode mode;
	public boolean openGps;
	public boolean needAddress;

	public void setLocationMode(LocationMode mode) { this.mode = mode; }
	public void setOpenGps(boolean open) { openGps = open; }
	public void setIsNeedAddress(boolean need) { needAddress = need; }
}
