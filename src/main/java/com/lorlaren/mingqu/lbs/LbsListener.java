/*
 * Receives each location result from the client that Lbs registered. GPS, network and offline
 * fixes are copied into the Lbs singleton, and error types only get a text description. It then
 * stops the client and runs whichever DeviceTool callbacks were requested through the two Lbs
 * flags, clearing each flag so that callback fires once per request.
 */
package com.lorlaren.mingqu.lbs;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.xz.Utils.DeviceTool;

public class LbsListener implements BDLocationListener {


    @Override
    public void onReceiveLocation(BDLocation location) {

        StringBuffer sb = new StringBuffer(256);

        sb.append("error code : ");
        sb.append(location.getLocType());


        // Only these three types update Lbs. A type matching no branch also leaves lbsInfo at its
        // previous value.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append("\ndescribe : gps定位成功");
            Lbs.getInstance().parseBDLocation(location);

        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("\ndescribe : 网络定位成功");
            Lbs.getInstance().parseBDLocation(location);

        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
            sb.append("\ndescribe : 离线定位成功，离线定位结果也是有效的");
            Lbs.getInstance().parseBDLocation(location);
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            sb.append("\ndescribe : 服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            sb.append("\ndescribe : 网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            sb.append("\ndescribe : 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }

        // Runs for success and failure alike, before the callbacks, so they see the client stopped
        // and lbsInfo in its final state.
        Lbs.getInstance().stop();

        // This flag is an instance field, while callBackLbs is static. Each is reset after its
        // call so a later result does not trigger it again.
        if (Lbs.getInstance().callBackToDeviceTool) {
            DeviceTool.getDeviceAndLbsInfoReturn();
            Lbs.getInstance().callBackToDeviceTool = false;
        }

        if (Lbs.callBackLbs) {
            DeviceTool.getLbsInfoReturn();
            Lbs.callBackLbs = false;
        }

        return;
    }
}
