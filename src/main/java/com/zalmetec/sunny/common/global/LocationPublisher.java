/*
 * Singleton that fans location events out to registered receivers and remembers the latest event
 * type and last successful location. LocationHelper calls update for start, success and timeout,
 * and addSubscibe replays the remembered state to each newly added receiver.
 */
package com.zalmetec.sunny.common.global;

import com.baidu.location.BDLocation;

import java.util.HashSet;
import java.util.Set;

public class LocationPublisher {
    public static final int EVENT_START = 1001;
    public static final int EVENT_SUCCESS = 1002;
    public static final int EVENT_OUT_TIME = 1003;
    private static final int EVENT_FAKE_LOCATION = 1004;
    private static LocationPublisher instance;
    private Set<LocationHelper.LocationReceiver> SUBSCRIBES = new HashSet<>();

    public BDLocation currentLoc = null;
    /**
     * Starts as a success with no location, so receivers added before any update get no callback.
     */
    public int currentType = EVENT_SUCCESS;
    private LocationPublisher(){
    }
    public static LocationPublisher getInstance(){
        synchronized(LocationPublisher.class){
            if(instance == null){
                instance = new LocationPublisher();
            }
            return instance;
        }

    }
    /**
     * The replay runs even when the receiver is already in the set, so adding it again calls it
     * again.
     */
    public void addSubscibe(LocationHelper.LocationReceiver receiver){
        SUBSCRIBES.add(receiver);
        switch(currentType){
            case EVENT_START:
                break;
            case EVENT_SUCCESS:
                if(currentLoc != null) {
                    receiver.onLcSuccess(currentLoc);
                }
                break;
            case EVENT_OUT_TIME:
                receiver.onLcTimeOut();
                break;
        }
    }
    public void removeSubscribe(LocationHelper.LocationReceiver receiver){
        SUBSCRIBES.remove(receiver);
    }
    public void update(BDLocation loc,int eventType){
        currentType = eventType;
        // A timeout keeps the previous location, but new subscribers then hear only the timeout.
        if (eventType == EVENT_SUCCESS) {
            currentLoc = loc;
        }
        for (LocationHelper.LocationReceiver d : SUBSCRIBES )
            switch(eventType){
                case EVENT_OUT_TIME:
                    d.onLcTimeOut();
                    break;
                case EVENT_START:
                    d.onLcStart();
                    break;
                case EVENT_SUCCESS:
                    d.onLcSuccess(loc);
                    break;
            }

    }
}
