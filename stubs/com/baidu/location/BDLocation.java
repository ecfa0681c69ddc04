// Stand-in for Baidu location's BDLocation (obfuscated getters as the app calls them); whoever plays
// the device fills it with the setters.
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

    public double q() {
        return latitude;
    }

    public double r() {
        return longitude;
    }

    public String J() {
        return city;
    }

    public String K() {
        return province;
    }

    public String P() {
        return district;
    }

    public int A() {
        return locType;
    }
}
