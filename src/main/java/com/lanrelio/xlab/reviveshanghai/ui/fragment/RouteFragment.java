/*
 * Plans a public-transit route from the device's current position to a destination given in the
 * arguments, and draws it on a Baidu map. onCreate creates a geocoder and a route search, and
 * their results come back to this fragment. onCreateView finds the views, configures the map and
 * registers a one-shot location callback with the base fragment. The first position pans the map,
 * starts a reverse geocode for the address text and starts a transit search.
 * onGetTransitRouteResult then draws the first route line with custom end icons.
 */
package com.lanrelio.xlab.reviveshanghai.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseFragment;

import junit.framework.Assert;

public class RouteFragment extends BaseFragment implements View.OnClickListener, OnGetRoutePlanResultListener {
    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout backButton;
    private MapView mapView;
    TextView addressView;

    private BaiduMap baiduMap;
    private GeoCoder geoCoder;
    private BDLocation location;
    private Marker marker;
    private RoutePlanSearch routePlanSearch = null;
    private RouteLine routeLine = null;
    private OverlayManager overlayManager = null;
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_start);

    public RouteFragment() {
    }

    /**
     * Only the coordinates go into the arguments, under "longitude" and "latitude";
     * onLocationReceived reads them back as the destination, and with no arguments no route is
     * searched.
     */
    public static RouteFragment newInstance(long poiId, String name, double longitude, double latitude) {
        RouteFragment fragment = new RouteFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("latitude", latitude);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run on the inflated layout: initMap depends on mapView being found here, and clicks on
     * the back button go to onClick.
     */
    private void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        backButton = (LinearLayout) toolbar.findViewById(R.id.toolbar_back);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        addressView = (TextView) view.findViewById(R.id.address);
        mapView = (MapView) view.findViewById(R.id.map_view);
        titleView.setText(getResources().getString(R.string.route_title));
        backButton.setOnClickListener(this);
        initMap();
    }

    /**
     * Does nothing for a null location. Otherwise it starts two separate searches whose answers
     * arrive through AddressListener and onGetTransitRouteResult, so geoCoder and routePlanSearch
     * must already exist, which onCreate ensures.
     */
    private void onLocationReceived(BDLocation bdLocation) {
        if (bdLocation != null) {
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            if (baiduMap != null) {
                baiduMap.animateMapStatus(mapStatusUpdate);
            }
            // The address for this position is shown later, by AddressListener, and not here.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            Bundle bundle = getArguments();
            if (bundle != null) {
                // LatLng takes latitude first, so the stored values are passed in that order no
                // matter how newInstance put them in the bundle.
                LatLng destination = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
                /**
                 * 检索起点和终点
                 */
                PlanNode startNode, endNode;
                // Both ends of the route are plain coordinates, and the search below is made
                // within the city passed to city().
                startNode = PlanNode.withLocation(latLng);
                endNode = PlanNode.withLocation(destination);
                /**
                 * 发起检索请求
                 */
                routePlanSearch.transitSearch(new TransitRoutePlanOption()
                        .from(startNode)
                        .city("上海")
                        .to(endNode));
            }
        }


    }

    private void initMap() {
        // Fails at once if the layout has no map view, before any call is made on the map.
        Assert.assertNotNull("baidu map view can not be null", mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        setOnReceiveLocationListener(new OnReceiveLocationListener() {
            @Override
            public void onLocationReceived(BDLocation location) {
                Log.d("route", "route location : " + location.getLongitude() + "," + location.getLatitude());
                RouteFragment.this.onLocationReceived(location);
                // Clearing the listener after the first fix means the pan, the address lookup and
                // the route search all come from that one position.
                setOnReceiveLocationListener(null);
            }
        });
        // NORMAL mode shows the location point without moving the camera; the true flag turns on
        // direction display, and null keeps the default location icon.
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfigeration(configuration);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Pops the top back-stack entry immediately.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化地址转换搜索
        geoCoder = GeoCoder.newInstance();
        // AddressListener is a static nested class, so it is given an explicit reference to this
        // fragment.
        geoCoder.setOnGetGeoCodeResultListener(new AddressListener(this));
        routePlanSearch = RoutePlanSearch.newInstance();
        // This fragment receives all route results, but only the transit callback acts on them.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_map, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map and both searches; a search answer no longer reaches this fragment.
        mapView.onDestroy();
        geoCoder.destroy();
        routePlanSearch.destroy();
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // On any error, including when no route is found, nothing is drawn and the map keeps its
        // current view.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first returned route line is used; routeLine and overlayManager keep it and
            // its overlay after this method returns.
            routeLine = result.getRouteLines().get(0);
            TransitRouteOverlay overlay = new MyTransitRouteOverlay(this, baiduMap);
            // The overlay also handles taps on markers on the map, and zoomToSpan then fits the
            // camera to the whole route.
            baiduMap.setOnMarkerClickListener(overlay);
            overlayManager = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onPause();
    }

    static class AddressListener implements OnGetGeoCoderResultListener {
        final RouteFragment outer;

        AddressListener(RouteFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A null result or any error code shows a long toast and leaves the address text
            // unchanged.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(outer.getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            // addressView is set in initViews, so this depends on the fragment's view having been
            // created before the reverse geocode answers.
            outer.addressView.setText(reverseGeoCodeResult.getAddress());
        }
    }

    /**
     * Draws the transit route as its parent does, but uses icon_start and icon_end for the two end
     * markers; each call creates a new descriptor.
     */
    static class MyTransitRouteOverlay extends TransitRouteOverlay {
        private final RouteFragment owner;

        public MyTransitRouteOverlay(RouteFragment f, BaiduMap baiduMap) {
            super(baiduMap);
            owner = f;
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
        }

    }
}
