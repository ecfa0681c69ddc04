// Stand-in for Baidu location's BDLocation; whoever plays the device fills it
// with the setters.
package com.baidu.location;

import lombok.Setter;

@Setter
public class BDLocation {

    private double latitude;
    private double longitude;
    private String city;
    private String province;
    private String district;
    private int locType;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public int getLocType() {
        return locType;
    }
}
