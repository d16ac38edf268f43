// Stand-in for the Baidu location SDK's request options.
package com.baidu.location;

/**
 * LocationClient reads only openGps, addrType and scanSpan from these fields.
 */
public class LocationClientOption {
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;
    int timeOut;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
