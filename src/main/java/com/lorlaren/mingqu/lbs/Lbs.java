/*
 * Keeps one shared Baidu location client and the last location it parsed, for the rest of the app
 * to read. onCreate must run first, because requestLocation and stop use mLocationClient without
 * checking it for null. requestLocation starts the client and asks for one fix. LbsListener then
 * stores the result here through parseBDLocation and reads the two flags to decide which
 * DeviceTool callbacks to run.
 */
package com.lorlaren.mingqu.lbs;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Lbs {
    public LocationClient mLocationClient = null;
    public LbsListener mMyLocationListener = null;

    public boolean callBackToDeviceTool = false;//是否 已毕 回调 DeviceTool的getDeviceAndLbsInfoReturn函数
    public static boolean callBackLbs = false;//是否需要调 用DeviceTool的 getLbsInfoReturn 函数
    private String lbsInfo = "";//lbs信息


    private Lbs() {
    }


    private static Lbs instance = null;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards, which
     * is how LbsListener reaches this state.
     */
    public static Lbs getInstance() {
        if (instance == null) {
            instance = new Lbs();
        }

        return instance;

    }

    /**
     * Binds a new client to the given activity, registers a fresh listener and sets high-accuracy
     * mode with GPS and address lookup. It does not start locating.
     */
    public void onCreate(Activity self, Bundle savedInstanceState) {

        mLocationClient = new LocationClient(self);
        mMyLocationListener = new LbsListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);

        mLocationClient.setLocOption(option);
    }

    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }

    }

    /**
     * Rebuilds lbsInfo from scratch as JSON members with no enclosing braces, e.g.
     * "country":"中国",...,"latitude":31.2,"lontitude":121.4. String getters are wrapped in quotes
     * as returned, so a null becomes "null".
     */
    public void parseBDLocation(BDLocation location) {
        lbsInfo = "";

        lbsInfo += "\"country\":" + "\"" + location.getCountry() + "\"";
        lbsInfo += ",\"countryCode\":" + "\"" + location.getCountryCode() + "\"";
        lbsInfo += ",\"city\":" + "\"" + location.getCity() + "\"";
        lbsInfo += ",\"cityCode\":" + "\"" + location.getCityCode() + "\"";
        lbsInfo += ",\"latitude\":" + location.getLatitude();
        lbsInfo += ",\"lontitude\":" + location.getLongitude();

    }

    /**
     * Returns "" until a fix has been parsed. Failed results do not clear it, so an earlier value
     * can remain.
     */
    public String getLbsInfo() {
        return lbsInfo;
    }

    /**
     * The client is started before the request is made. LbsListener stops it again after each
     * result, so each call yields one callback.
     */
    public void requestLocation() {
        this.mLocationClient.start();
        this.mLocationClient.requestLocation();
    }

    public void stop() {
        this.mLocationClient.stop();
    }

}
