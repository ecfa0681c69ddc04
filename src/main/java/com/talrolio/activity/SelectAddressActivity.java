/*
 * Lets the user pick a point on an AMap map and returns it, with its reverse-geocoded address, to
 * the calling activity. When the map asks for a location source, a high-accuracy location client
 * is started; the first successful fix moves the camera there, and then the client is shut down.
 * Each time the camera stops, the centre point is written into the shared LocationForm, its
 * address is cleared and a reverse-geocode request is sent. The reply fills in the address,
 * updates the label and redraws the pin. Submitting is accepted only once an address is present.
 */
package com.talrolio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.app.activity.YWBaseActivity;
import com.app.form.LocationForm;
import com.app.util.Logger;
import com.talrolio.main.R;

/**
 * Acts as its own listener for clicks, location fixes, camera and marker events, map location
 * requests and geocode replies, so all shared state lives in the fields below.
 */
public class SelectAddressActivity extends YWBaseActivity implements View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * The view gets onCreate, onResume, onPause, onSaveInstanceState and onDestroy from this
     * activity; each is forwarded in the overrides below.
     */
    private TextureMapView mapView;
    /**
     * Holds only the most recently added marker; onCameraChangeFinish removes it before a new
     * point is looked up.
     */
    private Marker marker;
    private MarkerOptions markerOptions;
    private GeocodeSearch geocodeSearch;
    /**
     * Last camera target from onCameraChangeFinish; it stays null until the camera has stopped
     * once.
     */
    private LatLng center;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private TextView submitText;
    private TextView addressText;
    /**
     * Handed back on submit: lat and lon follow the camera, and adress stays null until a
     * reverse-geocode reply with an address arrives.
     */
    private LocationForm locationForm;
    private View backView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_point);
        super.onCreateContent(savedInstanceState);

        locationForm=new LocationForm();
        submitText = (TextView) findViewById(R.id.tv_submit);
        addressText = (TextView) findViewById(R.id.tv_adress);
        backView = findViewById(R.id.img_back);
        mapView = (TextureMapView) findViewById(R.id.amap);
        AMap map = mapView.getMap();
        map.moveCamera(CameraUpdateFactory.zoomTo(17));
        // The saved state goes to the map here so it can restore itself.
        mapView.onCreate(savedInstanceState);
        // With this activity as the location source, enabling my-location makes the map call
        // activate, which starts the location client.
        mapView.getMap().setLocationSource(this);
        mapView.getMap().setMyLocationEnabled(true);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().setMyLocationStyle(new MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Camera-stop events drive the address lookup, so every pan or zoom that ends starts a new
        // request.
        mapView.getMap().setOnCameraChangeListener(this);
        mapView.getMap().setOnMarkerClickListener(this);

        submitText.setOnClickListener(this);
        backView.setOnClickListener(this);

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Runs each time the camera stops moving. It moves the form to the new centre and starts a
     * lookup, so submit is refused until a reply with an address comes back.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        center = cameraPosition.target;
        if (null != marker) {
            marker.remove();
        }
        center = cameraPosition.target;
        double latitude = center.latitude;
        double longitude = center.longitude;
        locationForm.lat=latitude;
        locationForm.lon=longitude;
        // the address found for the earlier point does not go with this one
        locationForm.adress=null;
        requestAddress(center);
    }

    /**
     * 逆编码反编码地址
     */
    private void requestAddress(LatLng latLng) {
        // The call returns at once; the result arrives later in onRegeocodeSearched on this
        // listener.
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // 500 is the query's search radius argument and "autonavi" its coordinate-type argument.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }


    /**
     * 添加一个marker
     */
    private void showMarker(LatLng latlng, String title, String snippet) {
        // The marker is pinned to a screen pixel, not a map point: half the display width, and 80
        // pixels above half the height. On a 1080 by 1920 display that is pixel (540, 880), so the
        // pin stays fixed on screen while the map pans beneath it.
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth() / 2;
        int height = wm.getDefaultDisplay().getHeight() / 2 - 80;
        markerOptions = new MarkerOptions();
        markerOptions.draggable(true);
        // Anchor (0.5, 0.7) places the icon's horizontal centre, at 70% of its height, on that
        // pixel.
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_map_locaiton_maker))
                .anchor(0.5f, 0.7f);
        // Each call adds a new marker and overwrites the field.
        marker = mapView.getMap().addMarker(markerOptions);
        marker.setPosition(latlng);
        marker.setTitle(title);
        marker.setSnippet(snippet);
        marker.setPositionByPixels(width, height);
        mapView.invalidate();
    }

    /**
     * Toggles the info window, which shows the city title and address snippet set in showMarker.
     * Returning false leaves the click unconsumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 is acted on. Any other code, or a reply without a formatted
        // address, leaves adress null, so submit keeps showing the toast.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // getRegeocodeQuery returns the query this reply answers; its point is the one
                // passed to requestAddress.
                LatLonPoint lp = regeocodeResult.getRegeocodeQuery().getPoint();
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                locationForm.adress=address;
                // the address goes with the point it was found for, even if it comes late
                locationForm.lat=lp.getLatitude();
                locationForm.lon=lp.getLongitude();
                addressText.setText(address);
                // The pin uses center, the latest camera target, while the label shows this
                // reply's address.
                showMarker(center, regeocodeResult.getRegeocodeAddress().getCity(), address);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit:
                // adress is empty or null whenever no lookup has succeeded for the current centre,
                // because onCameraChangeFinish clears it before each request.
                if (TextUtils.isEmpty(locationForm.adress)) {
                    showToast("您还未选择位置");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("location", locationForm);
                    // The form goes back under the extra key "location" with result code 101,
                    // which the caller must check for.
                    setResult(101, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The client is created and started only if none exists, so activating again does not
        // start a second one.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }


    @Override
    public void deactivate() {
        // Stops, destroys and drops the client, so a later activate builds a fresh one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // After deactivate the listener is null, so any fix delivered after the first successful
        // one is ignored.
        if (locationListener != null && amapLocation != null) {

            if (amapLocation != null && amapLocation.getErrorCode() == 0) {

                Logger.debug(TAG,"onLocationChanged");
                showMarker(center, amapLocation.getCity(), amapLocation.getAddress());
                if (mapView != null) {
                    // 设置当前地图显示为当前位置
                    mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                }

                // A single good fix is used: the client is shut down right after the camera is
                // moved there.
                deactivate();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // locationClient is non-null here only if deactivate has not run, since deactivate sets it
        // to null.
        if (locationClient != null) {
            locationClient.onDestroy();// 销毁定位客户端。
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
