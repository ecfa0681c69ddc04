// Stand-in for Baidu location's BDAbstractLocationListener (obfuscated c_2); nothing delivers fixes by itself.
package com.baidu.location;

public abstract class c_2 {

    public abstract void onReceiveLocation(BDLocation location);
}
