/*
 * Shows one house's location on an AMap map, with its address and a labelled marker. onCreate
 * inflates the layout and passes the saved state to mapView.onCreate before init touches the map.
 * init reads the HouseDetailNewMessage extra, parses the coordinates, centres the camera and adds
 * the marker. The lifecycle overrides forward each activity callback to mapView, so the map
 * pauses, resumes, saves and releases together with the activity.
 */
package com.velvera.aty.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.business.main.HouseDetail;
import com.velvera.net.datasource.main.HouseDetailNewMessage;

/**
 * 地图定位
 *
 */
public class PointsMapAty extends BaseActivity  implements View.OnClickListener{

    private MapView mapView;
    private AMap aMap;
    private LatLng latLng;
    /**
     * Default coordinates, kept when the house has no X coordinate text.
     */
    private Double x = 0.00, y = 0.00;
    private HouseDetailNewMessage detailNewMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_detail_map);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        init();
    }

    private void init() {
        detailNewMessage = (HouseDetailNewMessage) getIntent().getSerializableExtra("KEY_EXTRA");
        HouseDetail detail=detailNewMessage.getHouseDetail();
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.map_message);
        TextView  tv_map_address=(TextView) findViewById(R.id.tv_map_address);
        tv_map_address.setText(detail.getAddress());
        String strX = detailNewMessage.getHouseDetail().getCoordinateX();
        String strY = detailNewMessage.getHouseDetail().getCoordinateY();
        // Only strX is tested; when it is non-empty, both strings are parsed with Double.valueOf,
        // which throws NumberFormatException on non-numeric text.
        if (strX != null && !"".equals(strX)) {
            x = Double.valueOf(strX);
            y = Double.valueOf(strY);
        }
        if (x != null && y != null) {
            // X is passed as the latitude and Y as the longitude, so an X of "31.2" and a Y of
            // "121.5" give the point 31.2 north, 121.5 east.
            latLng = new LatLng(x, y);
        }
        // The null check means the camera setup and the marker run only on the first init with
        // this MapView; latLng must already be set here.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));// 设置地图的中心点
            aMap.moveCamera(CameraUpdateFactory.zoomTo(9));// 设置地图的缩放比例
            drawMarkers(detail);
        }
    }

    /**
     * Adds a draggable azure marker at latLng, titled with the house title. Its snippet is the
     * currency symbol, team price and a fixed unit suffix; for example, a symbol "$" and price 120
     * give "$120万元". showInfoWindow opens that bubble without waiting for a tap.
     */
    public void drawMarkers(HouseDetail detail) {
        StringBuilder text = new StringBuilder();
        text.append(detail.getTitle() + "<br>");
        text.append(detail.getCurrencysymbol() + detail.getTeam_price() + "万元" + "<br>");
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(detail.getTitle())
                .snippet(detail.getCurrencysymbol() + detail.getTeam_price() + "万元")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).draggable(true));
        marker.showInfoWindow();
    }

    private void setUpMap() { // 绘制点标记
        aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        default:
            break;
        }
    }
}
