/*
 * Wraps a LocationService to start and stop location updates and forward each fix. start stores
 * the callback, creates the service once per manager, registers the listener, applies the default
 * options and starts the service. Each received location goes to the callback as a latitude and
 * longitude pair and is also pushed into RuntimeData along with the city and province. stop must
 * come after a start, because the service is created only there.
 */
package com.app.model;

import android.content.Context;

import com.app.controller.DataCallback;
import com.app.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;

/**
 * 功能：定位管理类<br>
 */
public class LocationManager {
	private Context context = null;
	private LocationService locationService;
	private DataCallback<double[]> dataCallback = null;
	public BDAbstractLocationListener myListener = null;

	/**
	 * Passes coordinates as {getLatitude(), getLongitude()} in that order. Stores the city and province
	 * pair as {getCity(), getProvince()}.
	 */
	private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Logger.error("onReceiveLocation", "location=" + location.getProvince() + "getDistrict==" + location.getDistrict() + "loctype==" + location.getLocType());
			// Two parallel arrays: index 0 holds latitude and index 1 holds longitude, while the
			// string array holds city then province.
			double[] data = new double[2];
			String[] city_province_para = new String[2];
			data[0] = location.getLatitude();
			data[1] = location.getLongitude();
			city_province_para[0] = location.getCity();
			city_province_para[1] = location.getProvince();
			// The callback runs before RuntimeData is updated, so it sees the new fix before other
			// readers of RuntimeData do.
			dataCallback.dataCallback(data);
			RuntimeData.getInstance().updateLocation(data);
			RuntimeData.getInstance().updateCityProvince(city_province_para);
		}
	};

	public LocationManager(Context context) {
		this.context = context;
	}

	public void start(DataCallback<double[]> dataCallback) {
		this.dataCallback = dataCallback;
		// Any exception while creating or starting the service is printed and swallowed, so the
		// caller gets neither a callback nor an error.
		try {
			if (null == locationService) {
				locationService = new LocationService(context);
			}
			locationService.registerListener(mListener);
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
			locationService.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start(DataCallback<double[]> dataCallback, int tTime) {
		this.dataCallback = dataCallback;
		try {
			if (null == locationService) {
				locationService = new LocationService(context);
			}
			locationService.registerListener(mListener);
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
			locationService.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		locationService.unregisterListener(mListener);
		locationService.stop();
	}
}
