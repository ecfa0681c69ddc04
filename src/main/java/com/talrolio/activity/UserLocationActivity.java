package com.talrolio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.app.activity.YWBaseActivity;
import com.app.form.LocationForm;
import com.talrolio.main.R;

/**
 * 关心的人的当前位置：地图以 LocationForm 的经纬度为中心，标记标题为其昵称
 */
public class UserLocationActivity extends YWBaseActivity {
    private TextureMapView mapView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_point);
        super.onCreateContent(savedInstanceState);
        // This page reuses the point-picking layout. The submit button is hidden because nothing
        // is picked here.
        findViewById(R.id.tv_submit).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (TextureMapView) findViewById(R.id.amap);
        // The map view must receive every activity lifecycle call (create, resume, pause, destroy,
        // save state). The overrides below forward them.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        LocationForm form = (LocationForm) getParam();
        // With no form the map stays at its default position and shows no marker.
        if (form != null) {
            ((TextView) findViewById(R.id.tv_adress)).setText(form.userName);
            LatLng latLng = new LatLng(form.lat, form.lon);
            // Zoom 17 centres closely on the person's position.
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            // showInfoWindow opens the marker's title, the nickname, right away without a tap.
            mapView.getMap().addMarker(new MarkerOptions().position(latLng).title(form.userName)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_locaiton_maker))).showInfoWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
