package com.app.model;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务：由高德定位取得位置，转成 BDLocation 交给注册的监听器。
 */
public class LocationService {
	private final AMapLocationClient client;
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();

	public LocationService(Context context) {
		// The application context is used so the client holds no activity.
		client = new AMapLocationClient(context.getApplicationContext());
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// Failed fixes are dropped; listeners never hear of an error.
				if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
					return;
				}
				BDLocation location = new BDLocation();
				location.setLatitude(aMapLocation.getLatitude());
				location.setLongitude(aMapLocation.getLongitude());
				location.setCity(aMapLocation.getCity());
				location.setProvince(aMapLocation.getProvince());
				location.setDistrict(aMapLocation.getDistrict());
				// The AMap location type is passed on unchanged as the BDLocation type.
				location.setLocType(aMapLocation.getLocationType());
				// Iterates over a copy, so a listener can unregister itself during the callback.
				for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void registerListener(BDAbstractLocationListener listener) {
		// Duplicates are ignored, so each listener gets every fix once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(BDAbstractLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The option has no effect until it is passed to setLocationOption.
	 */
	public AMapLocationClientOption getDefaultLocationClientOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setNeedAddress(true);
		return option;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		client.setLocationOption(option);
	}

	public void start() {
		client.startLocation();
	}

	public void stop() {
		client.stopLocation();
	}
}
