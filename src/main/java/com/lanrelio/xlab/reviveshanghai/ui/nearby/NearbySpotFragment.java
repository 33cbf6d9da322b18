/*
 * Shows a Baidu map centred on the user, fetches nearby view spots from the REST service and draws
 * up to five as thumbnail markers, plus a draggable marker for the current position whose
 * reverse-geocoded address fills the location text. onCreate builds the Retrofit service and
 * GeoCoder; onCreateView binds views, then sets up the toolbar, the map (which registers a
 * one-shot location listener) and the geocoder listener. A location fix, a drag of the centre
 * marker, or a finished user pan each update the shared location, recentre the map and call
 * loadNearbySpots, whose callback redraws markers through showSpots. Tapping a spot marker logs an
 * analytics event and opens that spot's detail fragment.
 */
package com.lanrelio.xlab.reviveshanghai.ui.nearby;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.lanrelio.xlab.reviveshanghai.Constant;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.network.CallBackManager;
import com.lanrelio.xlab.reviveshanghai.network.api.ViewSpotAPI;
import com.lanrelio.xlab.reviveshanghai.network.model.HomePageViewSpots;
import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpot;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseFragment;
import com.lanrelio.xlab.reviveshanghai.ui.setting.SettingFragment;
import com.lanrelio.xlab.reviveshanghai.ui.viewspot.ViewSpotFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class NearbySpotFragment extends BaseFragment implements View.OnClickListener{

  /**
   * Cap on spot markers drawn by showSpots: 8 results give 5 markers, 3 results give 3.
   */
  private final int maxMarkers = 5;

  /**
   * Key for the spot id in each spot marker's extra info, read back by the marker click listener
   * and reused as the analytics event key.
   */
  private final String viewSpotIdKey = "view_spot_id";

  private final String viewSpotNameKey = "view_spot_name";

  private final String viewSpotLongitudeKey = "view_spot_longitude";

  private final String viewSpotLatitudeKey = "view_spot_latitude";

  private RestAdapter restAdapter;

  private ViewSpotAPI viewSpotAPI;

  private List<ViewSpot> viewSpots;

  /**
   * Icon for the draggable centre marker; recycled in onDestroy.
   */
  private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.me_location);

  private BitmapDescriptor spotIcon = BitmapDescriptorFactory.fromResource(R.mipmap.scenic);

  private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

  @Bind(R.id.map) MapView mapView;

  @Bind(R.id.toolbar) Toolbar mToolbar;

  BaiduMap baiduMap;

  @Bind(R.id.tv_my_location) TextView mTvMyLocation;

  /**
   * Last location fix, null until the first one arrives. The drag and pan handlers overwrite its
   * coordinates in place, so every caller works on this one object.
   */
  BDLocation location;

  /**
   * The draggable position marker. It is re-added after every map clear, and the drag and click
   * listeners compare against it by identity to tell it from spot markers.
   */
  Marker centerMarker;

  GeoCoder geoCoder;

  /**
   * Cleared on ACTION_DOWN and set on ACTION_UP, so onMapStatusChangeFinish reacts only to moves
   * that end after a finger lifts. moveMapToLocation's own animation then finds it false, which
   * keeps a pan from re-triggering itself.
   */
  boolean mapTouched = false;

  public static NearbySpotFragment newInstance() {
    return new NearbySpotFragment();
  }

  /**
   * 请求获取附近景点列表
   *
   * @param location 当前位置
   */
  private void loadNearbySpots(BDLocation location) {

    Map<String, String> queryMap = new HashMap<>();
    // Coordinate is sent longitude first: longitude 121.5 and latitude 31.2 give "121.5,31.2".
    queryMap.put("coordinate", location.getLongitude() + "," + location.getLatitude());

    // The callback is registered through addCallback before the request is sent.
    CallBackManager.CancelableCallback<HomePageViewSpots> callback = callbackManager.new CancelableCallback<HomePageViewSpots>() {
      @Override protected void handleSuccess(HomePageViewSpots spots, Response response) {
        if (spots != null && spots.getContents() != null) {
          // An empty list shows the toast and still goes through showSpots, which clears old spot
          // markers and redraws only the centre marker; a null body or null contents shows the
          // same toast but leaves the map untouched.
          if (spots.getContents().size() <= 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_nearby_spot_query_no_spot), Toast.LENGTH_SHORT).show();
          }
          showSpots(spots);
        } else {
          Toast.makeText(getActivity(), getResources().getString(R.string.toast_nearby_spot_query_no_spot), Toast.LENGTH_SHORT).show();
        }
      }

      @Override protected void handleFailure(RetrofitError error) {
        Toast.makeText(getActivity(), getResources().getString(R.string.toast_nearby_spot_query_error), Toast.LENGTH_SHORT).show();
      }
    };

    addCallback(callback);

    viewSpotAPI.getNearbyViewSpots(queryMap, callback);
  }

  /**
   * Replaces viewSpots with the response list, clears every overlay, adds up to maxMarkers spot
   * markers, then re-adds the centre marker at the stored location.
   */
  private void showSpots(HomePageViewSpots spots) {
    if (baiduMap != null) {
      if (viewSpots == null) {
        viewSpots = new ArrayList<>();
      } else {
        viewSpots.clear();
      }
      viewSpots = spots.getContents();
      baiduMap.clear();
      LayoutInflater inflater = getActivity().getLayoutInflater();

      int markerCount = Math.min(viewSpots.size(), maxMarkers);
      for (int i = 0; i < markerCount; i++) {
        // The spot's location array holds longitude at index 0 and latitude at index 1, so the two
        // are swapped into LatLng(latitude, longitude).
        LatLng point = new LatLng(viewSpots.get(i).getLocation()[1], viewSpots.get(i).getLocation()[0]);
        final View view = inflater.inflate(R.layout.marker_spot, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv);

        // The thumbnail is requested at one eighth of the screen width on both sides: a
        // 1080-pixel-wide screen gives "?imageView2/1/w/135/h/135".
        String imageUrl = viewSpots.get(i).getFirst_pic_url() +
            "?imageView2/1/w/"
            + getActivity().getResources().getDisplayMetrics().widthPixels / 8
            + "/h/"
            + getActivity().getResources().getDisplayMetrics().widthPixels / 8;

        // The first icon is a snapshot of the view before the image has loaded.
        BitmapDescriptor customMarker = BitmapDescriptorFactory.fromView(view);

        OverlayOptions options = new MarkerOptions().position(point).icon(customMarker).zIndex(9).draggable(false);
        final Marker marker = (Marker) baiduMap.addOverlay(options);

        // The icon is a picture of the view, so it is taken again once the thumbnail has loaded.
        Picasso.with(getActivity()).load(imageUrl).into(imageView, new Callback() {
          @Override public void onSuccess() {
            marker.setIcon(BitmapDescriptorFactory.fromView(view));
          }

          @Override public void onError() {
          }
        });
        // Only spot markers get extra info; the click listener's null check relies on this to
        // ignore the centre marker.
        Bundle extraInfo = new Bundle();
        extraInfo.putLong(viewSpotIdKey, viewSpots.get(i).getView_spot_id());
        extraInfo.putString(viewSpotNameKey, viewSpots.get(i).getTitle());
        marker.setExtraInfo(extraInfo);
      }

      // baiduMap.clear() above removed the centre marker, so it is added again. location is
      // non-null here because it is set before every loadNearbySpots call in this class.
      LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
      OverlayOptions options = new MarkerOptions().position(point).icon(markerIcon).zIndex(9).draggable(true);
      centerMarker = (Marker) baiduMap.addOverlay(options);
    } else {
      Log.e("revivesh nearby", "baidu map is null");
    }
  }

  /**
   * 更新用户当前位置Marker标注和文字提示
   *
   * @param location 用户当前位置
   */
  final void updateLocationMarker(BDLocation location) {
    // moveMapToLocation clears the map, so the centre marker must be added after it. The point is
    // taken from the field, which the only caller has just set to the same object.
    if (location != null && baiduMap != null) {
      moveMapToLocation(location);
      LatLng point = new LatLng(this.location.getLatitude(), this.location.getLongitude());
      OverlayOptions options = new MarkerOptions().position(point).icon(markerIcon).zIndex(9).draggable(true);
      centerMarker = (Marker) baiduMap.addOverlay(options);
      // The address arrives asynchronously in the listener set by setupGeoCoder, which writes it
      // into mTvMyLocation.
      geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }
  }

  /**
   * 移动百度地图视图到指定位置
   *
   * @param location 目标位置
   */
  final void moveMapToLocation(BDLocation location) {
    if (baiduMap != null) {
      // Accuracy comes from the radius, which requestLocation fixes at 1500; the direction is
      // always 100.
      MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius())
          // 方向信息，顺时针0-360
          .direction(100)
          .latitude(location.getLatitude())
          .longitude(location.getLongitude())
          .build();
      // Removes every overlay, spot and centre markers included; callers re-add what they need
      // afterwards.
      baiduMap.clear();
      baiduMap.setMyLocationData(data);

      //更新地图中心点为指定位置
      MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
          location.getLongitude()));
      baiduMap.animateMapStatus(update);
    } else {
      Log.e("revivesh nearby", "baidu map is null");
    }
  }

  /**
   * 初始化 Service
   */
  private void initServices() {

    // The adapter and API proxy are built once per fragment instance, while a new GeoCoder is
    // created on every call; onCreate is the only caller and onDestroy destroys it.
    if (restAdapter == null) {
      restAdapter = new RestAdapter.Builder().setEndpoint(Constant.serverAddress() + "/rest-srv").build();
    }

    if (viewSpotAPI == null) {
      viewSpotAPI = restAdapter.create(ViewSpotAPI.class);
    }

    geoCoder = GeoCoder.newInstance();
  }

  /**
   * 设置 Toolbar 属性
   */
  private void setupToolbar() {
    // The cast requires the host activity to be a BaseActivity.
    BaseActivity activity = (BaseActivity) getActivity();
    activity.setSupportActionBar(mToolbar);
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDefaultDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    mToolbar.setTitle(getActivity().getResources().getString(R.string.nearby_spot));
    // The toolbar's up arrow pops the back stack immediately.
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getFragmentManager().popBackStackImmediate();
      }
    });
  }

  /**
   * 反向地理编码结果显示到位置文字上
   */
  private void setupGeoCoder() {
    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

      }

      @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code shows a toast and leaves the previous address text in
        // place.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
          mTvMyLocation.setText(reverseGeoCodeResult.getAddress());
        } else {
          Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * 设置地图属性
   */
  private void setupMap() {
    mapView.showZoomControls(false);
    baiduMap = mapView.getMap();

    // Registers the one-shot location listener; the first fix later centres the map, places the
    // marker and loads spots.
    requestLocation();

    // NORMAL mode keeps the map from following the user on its own; the true flag enables
    // direction and null keeps the default location icon.
    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));

    baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
      @Override public void onMarkerDrag(Marker marker) {

      }

      // Spot markers are not draggable, so only the centre marker is handled: its new position is
      // geocoded, written into the shared location, and used to recentre the map and reload spots.
      @Override public void onMarkerDragEnd(Marker marker) {
        if (marker == centerMarker) {
          LatLng point = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
          geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
          location.setLongitude(marker.getPosition().longitude);
          location.setLatitude(marker.getPosition().latitude);
          moveMapToLocation(location);
          loadNearbySpots(location);
        }
      }

      @Override public void onMarkerDragStart(Marker marker) {

      }
    });

    baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override public boolean onMarkerClick(Marker marker) {
        // Requiring extra info limits this to spot markers, since the centre marker never gets
        // any.
        if (marker != centerMarker && marker != null && marker.getExtraInfo() != null) {
          //添加友盟统计事件,记录点击地图上的景点的信息
          HashMap<String, String> map = new HashMap<String, String>();
          map.put(viewSpotIdKey, String.valueOf(marker.getExtraInfo().getLong(viewSpotIdKey)));
          map.put(viewSpotNameKey, marker.getExtraInfo().getString(viewSpotNameKey));
          MobclickAgent.onEvent(getActivity(), "nearby_location_click", map);
          // Replacing the fragment and adding the transaction to the "nearby" back stack lets back
          // navigation return to the map.
          getActivity().getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.fragment_container, ViewSpotFragment.newInstance
                  (marker.getExtraInfo().getLong(viewSpotIdKey)))
              .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
              .addToBackStack("nearby")
              .commit();
        }
        return false;
      }
    });

    baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
      @Override public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN:
            mapTouched = false;
            break;
          case MotionEvent.ACTION_UP:
            mapTouched = true;
            break;
          default:
            break;
        }
      }
    });

    baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
      @Override public void onMapStatusChangeStart(MapStatus mapStatus) {

      }

      // Runs only for a move that ended with a finger lift. The new centre becomes the location,
      // the map is recentred, and spots are reloaded around it.
      @Override public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapTouched) {
          mapTouched = false;
          // Before the first fix there is no location to move and query.
          if (location == null) {
            return;
          }
          LatLng center = baiduMap.getMapStatus().target;
          location.setLongitude(center.longitude);
          location.setLatitude(center.latitude);
          moveMapToLocation(location);
          loadNearbySpots(location);
        }
      }

      @Override public void onMapStatusChange(MapStatus mapStatus) {

      }
    });
  }

  /**
   * 请求获取用户当前位置
   */
  private void requestLocation() {
    // Listener registered with the base class for location fixes.
    setOnReceiveLocationListener(new OnReceiveLocationListener() {
      @Override public void onLocationReceived(BDLocation location) {
        // Forces a 1500 radius before storing the fix, so the accuracy circle drawn by
        // moveMapToLocation has a fixed size.
        location.setRadius(1500);
        NearbySpotFragment.this.location = location;
        updateLocationMarker(location);
        loadNearbySpots(location);
        // Unregisters after the first fix, so later fixes don't move the map; locateMyLocation
        // registers a fresh one-shot listener.
        setOnReceiveLocationListener(null);
      }
    });
  }

  @Override public boolean onBackPressed() {
    return false;
  }

  @OnClick(R.id.btn_my_location)
  public void locateMyLocation() {
    MobclickAgent.onEvent(getActivity(), "manual_locate");
    requestLocation();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        getFragmentManager().popBackStackImmediate();
        break;
      default:
        break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for onCreateOptionsMenu to be called so the offline map and setting items appear.
    setHasOptionsMenu(true);

    initServices();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_nearby, menu);

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_nearby_spot, container, false);
    ButterKnife.bind(this, view);

    setupToolbar();
    setupMap();
    setupGeoCoder();

    return view;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The map view, geocoder and both bitmap descriptors are released here, after the base class's
    // own onDestroy.
    mapView.onDestroy();
    geoCoder.destroy();
    markerIcon.recycle();
    spotIcon.recycle();
  }

  @Override public void onDetach() {
    super.onDetach();

  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The offline map is added on top of this fragment instead of replacing it, so the map stays
      // underneath; the setting screen replaces it. Both transactions go on the "nearby" back
      // stack.
      case R.id.menu_item_offline_map:
        OfflineMapFragment fragment = OfflineMapFragment.newInstance();
        getFragmentManager().beginTransaction()
            .add(R.id.fragment_container, fragment)
            .addToBackStack("nearby")
            .commit();
        break;
      case R.id.menu_item_setting:
        getFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, SettingFragment.newInstance())
            .addToBackStack("nearby")
            .commit();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPause() {
    super.onPause();
    // The MapView needs the fragment's pause and resume forwarded; the analytics page timing is
    // ended here and restarted in onResume under the same page name.
    mapView.onPause();
    MobclickAgent.onPageEnd("附近景点");
  }

  @Override public void onResume() {
    super.onResume();
    mapView.onResume();
    MobclickAgent.onPageStart("附近景点");
  }
}
