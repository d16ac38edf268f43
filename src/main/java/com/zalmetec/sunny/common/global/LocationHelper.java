/*
 * Singleton wrapper around the Baidu location client: trigger starts a client whose listener
 * stores the latest longitude and latitude and publishes each fix through LocationPublisher, while
 * a delayed handler message publishes a timeout if no fix arrives first. getCurrentLocation and
 * getDistance read the stored coordinates, so they use the point (0, 0) until the first fix.
 */
package com.zalmetec.sunny.common.global;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;

public class LocationHelper {
    private static LocationHelper instance;
    private Context c;
    LocationClient mLocClient;
    private double lon = 0;
    private double lat = 0;
    private int TIME_OUT_SINGNAL = 101;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * calls getInstance, and that thread must have one.
     */
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == TIME_OUT_SINGNAL){
                mLocClient.stop();
                LocationPublisher.getInstance().update(null,LocationPublisher.EVENT_OUT_TIME);
            }

        }
    };

    private LocationHelper(Context c) {
        // Keeps the application context rather than the caller's, since the static instance
        // outlives any single screen.
        this.c = c.getApplicationContext();
    }

    public static LocationHelper getInstance(Context c) {
        synchronized (LocationHelper.class) {
            if (instance == null) {
                instance = new LocationHelper(c);
            }
            return instance;
        }
    }

    public LatLng getCurrentLocation(){

        return new LatLng(lat,lon);
    }

    public void trigger() {
        LocationPublisher.getInstance().update(null,LocationPublisher.EVENT_START);
        // Stops the previous client before replacing it, so repeated triggers don't leave several
        // clients reporting.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(c);
        mLocClient.registerLocationListener(new LocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setTimeOut(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Fires 100 ms after the 5000 ms client timeout; a received fix removes this message
        // before it runs.
        timeHandler.sendEmptyMessageDelayed(TIME_OUT_SINGNAL,5100);
    }

    public String getDistance(LatLng latLng){
        LatLng curLatLng = new LatLng(lat,lon);
        double distance = DistanceUtil.getDistance(curLatLng,latLng);
        String result;
        // Under 1000 m it prints whole metres, e.g. 850.7 gives "850m"; otherwise kilometres to
        // two decimals, e.g. 2345.6 gives "2.35km".
        if(distance < 1000){
            result = String.format("%sm",(int)distance);
        }else{
            DecimalFormat df = new DecimalFormat("#.00");
            result = String.format("%skm",df.format(distance/1000));
        }

        return result;
    }

    class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            lon = location.getLongitude();
            lat = location.getLatitude();
            timeHandler.removeMessages(TIME_OUT_SINGNAL);
            LocationPublisher.getInstance().update(location,LocationPublisher.EVENT_SUCCESS);

        }
    }

    public interface LocationReceiver {

        void onLcStart();

        void onLcSuccess(BDLocation location);

        void onLcTimeOut();
    }
}
