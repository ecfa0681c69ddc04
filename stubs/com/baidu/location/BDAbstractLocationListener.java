// Stand-in for Baidu location's BDAbstractLocationListener; nothing delivers fixes by itself.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
