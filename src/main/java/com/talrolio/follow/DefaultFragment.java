/*
 * Shows a map centred on the device, with the address and time of the latest fix above it. A fix
 * can arrive in three ways: the map's own my-location callback, an AMapLocation posted on the
 * default EventBus, or the one-shot AMapLocationClient this fragment starts as the map's
 * LocationSource. All three write the shared lastLocation. The first fix from any of them fakes a
 * tap on the locate button, which moves the camera there. Each my-location fix is
 * reverse-geocoded, and the GeocodeSearch callback fills in the address text. Map lifecycle calls
 * are forwarded to the TextureMapView.
 */
package com.talrolio.follow;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.app.base2.BaseFragment;
import com.app.controller.AppControllers;
import com.app.controller.navigation.SessionManager;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.UserDetailP;
import com.app.util.Logger;
import com.app.util.DateUtils;
import com.talrolio.activity.AddFriendActvity;
import com.talrolio.activity.TrackSearchActivity;
import com.talrolio.main.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DefaultFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    private TextureMapView                  mapView;
    private ImageView                       locationButton;
    private ImageView                       zoomInButton;
    private ImageView                       zoomOutButton;
    private ImageView                       addFriendButton;
    private TextView addressView;
    private TextView                        timeView;
    private View                            trackView;
    private OnLocationChangedListener       locationChangedListener;
    private AMapLocationClient              locationClient;
    private AMapLocationClientOption        locationOption;
    /**
     * Latest known fix, null until the first one arrives. The locate button centres on it, and the
     * null check at each source decides whether a fix is the first one.
     */
    private Location lastLocation;
    /**
     * Created in onActivityCreated after the my-location listener that uses it has been added.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Host activity, held from onAttach to onDetach so the back arrow can finish it.
     */
    private Activity activity;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        mapView = view.findViewById(R.id.amap);
        addressView = view.findViewById(R.id.tv_address);
        timeView = view.findViewById(R.id.tv_time);
        locationButton = view.findViewById(R.id.img_location);
        trackView = view.findViewById(R.id.tv_track);
        zoomInButton = view.findViewById(R.id.img_zoom_add);
        zoomOutButton = view.findViewById(R.id.img_zoom_minus);
        addFriendButton= view.findViewById(R.id.img_add_friend);
        // Shows the current time until a real fix replaces it with the fix time.
        timeView.setText(DateUtils.formatTime(System.currentTimeMillis()));
        setTopBar(view);
        return view;
    }



    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any arguments bundle, even an empty one, turns on the top bar with a back arrow and
        // title. Without arguments the bar keeps its layout visibility.
        if (getArguments() != null  ){
            view.findViewById(R.id.layout_top).setVisibility(View.VISIBLE);

            setLeftIcon(R.drawable.icon_back_finish, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (activity!=null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
            setTitleText("我的轨迹");
        }
    }




    @Override public void onDetach() {
        super.onDetach();
        activity=null;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The registration here is paired with unregister in onDestroy, so a view created again
        // from the back stack does not register a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts with the cached user address, if any, until a fresh address arrives from a fix or
        // geocoding.
        UserDetailP userDetailP = AppControllers.getMainController().getUserDetail();
        if (userDetailP!= null &&addressView!=null){
            addressView.setText(userDetailP.getAddress());
        }
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(17));
        // TextureMapView needs each lifecycle call forwarded: onCreate here, then onResume,
        // onPause, onDestroy and onSaveInstanceState below.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().setMyLocationEnabled(true);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        // Refreshes the my-location dot every 30000 ms, or 30 s. The ROTATE_NO_CENTER type moves
        // and rotates the marker but never the camera, so centring only happens through the locate
        // button.
        mapView.getMap().setMyLocationStyle(new MyLocationStyle()
                .interval(30000)
                .showMyLocation(true)
                .myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
                .showMyLocation(true)
                .radiusFillColor(0xB391BBFF)
                .strokeColor(Color.TRANSPARENT)
                .strokeWidth(2.f)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_marker)));
        mapView.getMap().addOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // On the first fix only, the click handler moves the camera to it. Later map fixes
                // leave lastLocation unchanged here.
                if (lastLocation==null){
                    lastLocation=location;
                    locationButton.performClick();
                }
                timeView.setText(DateUtils.formatTime(location.getTime()));
                if (AppControllers.getMainController().getUserDetail()!=null) {
                    // Also stores the fix time on the cached user detail, so other screens reading
                    // it see when the device was last located.
                    AppControllers.getMainController().getUserDetail().setLast_at_text(DateUtils.formatTime(location.getTime()));
                }
                LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                // Asks for the address within 200 metres of the point, in AMap coordinates. The
                // answer comes back asynchronously in onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        });

        geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(this);

        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        trackView.setOnClickListener(this);
        locationButton.setOnClickListener(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes sticky events for every subscriber of the default bus, not only this fragment's.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Receives locations posted on EventBus. A null address leaves the text as it was, and the
     * null checks cover events that arrive while views are missing.
     */
    @Subscribe public void onEventAction(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getAddress()!=null && addressView!=null) {
                addressView.setText(aMapLocation.getAddress());
            }
            if (timeView!=null){
                timeView.setText(DateUtils.formatTime(aMapLocation.getTime()));
            }
            if (lastLocation==null){
                lastLocation=aMapLocation;
                locationButton.performClick();
            }
            // Always keeps the newest event as lastLocation, so the locate button centres on it.
            lastLocation=aMapLocation;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        Logger.debug("onRegeocodeSearched","code=="+code);
        // Only a non-empty formatted address replaces the text. Otherwise the earlier address
        // stays and just the result code is logged.
        if (regeocodeResult.getRegeocodeAddress() != null
                && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
            addressView.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            Logger.debug("onRegeocodeSearched","adress=="+regeocodeResult.getRegeocodeAddress());
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        Logger.debug("Ljx","geocodeResult="+geocodeResult.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_zoom_add) {
            float zoom = mapView.getMap().getCameraPosition().zoom;
            // Steps in by one level at or below 18. For example, 17 becomes 18 and 18 becomes 19,
            // but 18.5 stays at 18.5.
            if (zoom <= 18) {
                zoom = zoom + 1;
            }
            mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));

        } else if (id == R.id.img_zoom_minus) {
            float zoom = mapView.getMap().getCameraPosition().zoom;
            // Steps out by one level at or above 4. For example, 5 becomes 4 and 4 becomes 3, but
            // 3.5 stays at 3.5.
            if (zoom >= 4) {
                zoom = zoom - 1;
            }
            mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
        else if (id == R.id.img_add_friend) {
            startActivity(AddFriendActvity.class);
        }
        else if (id == R.id.img_location) {
            // Does nothing before the first fix. Zoom is unchanged; only the centre moves.
            if (lastLocation !=null) {
                mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
            }
        }
        else if (id == R.id.tv_track) {
            // A user who is not logged in gets setSidQuiet with empty strings instead of the track
            // search screen.
            if (!SessionManager.getInstance().isLogin()) {
                AppControllers.getDataController().setSidQuiet("", "");
            } else {
                startActivity(TrackSearchActivity.class);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            if(getActivity()!=null) {
                locationClient = new AMapLocationClient(getActivity());
                locationOption = new AMapLocationClientOption();

                locationClient.setLocationListener(this);
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Cleared so the next activate builds a fresh client.
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that arrive after deactivate are dropped because the listener is null. Error code
        // 0 means success.
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                addressView.setText(aMapLocation.getAddress());
                lastLocation=aMapLocation;
                locationButton.performClick();
                // One good fix is enough: the client is stopped and destroyed right after centring
                // on it.
                deactivate();
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView!=null){
            mapView.onSaveInstanceState(outState);
        }
    }
}
