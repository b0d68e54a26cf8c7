/*
 * Shows a Baidu map with two markers: a hospital whose coordinates, name and logo arrive in the
 * launching Intent, and the user's own position from the application's location helper. initView
 * reads the Intent extras. initData builds two marker bubbles from one layout, places the hospital
 * marker and prepares the user's icon through loadUserMarker. Location starts in onStart, after a
 * permission check on API 23 and up, and stops in onStop. Each fix is written to AppConfig and
 * redrawn by showUserLocation, while the MapView is forwarded onResume, onPause and onDestroy.
 */
package com.lornerel.trialfield.module.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornerel.commonlibrary.MyRealApplication;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.util.image.ImageLoader;
import com.lornerel.commonlibrary.util.location.AppHelper;
import com.lornerel.trialfield.R;

/**
 * 地址点位地图
 */
public class MapActivity extends Base1Activity {

    private TextView titleView;
    private ImageView backButton;

    private MapView mapView;

    private String hospitalName;
    private String hospitalLogo;
    /**
     * initView replaces these with the Bundle values before addHospitalMarker parses them with
     * Double.parseDouble.
     */
    private String hospitalLatitude="0.0";
    private String hospitalLongitude="0.0";

    private BaiduMap baiduMap;
    /**
     * Null until loadUserMarker has an avatar bitmap; showUserLocation only recenters the map
     * while it is null.
     */
    private BitmapDescriptor userMarkerIcon;//地址图标
    /**
     * Kept so the next location fix can remove the old user marker before adding a new one,
     * leaving at most one on the map.
     */
    private Overlay userMarker;//自身位置标记


    /**
     * Both bubbles are separate inflations of map_marker_view, so setting one logo never changes
     * the other marker's snapshot.
     */
    private View hospitalMarkerView;//地点气泡
    private View userMarkerView;//地点气泡

    private ImageView hospitalMarkerLogo;
    private ImageView userMarkerLogo;

    /**
     * Set only in startLocation; it stays null if location never started, which stopLocation
     * checks before unregistering.
     */
    private AppHelper locationClient;
    /**
     * Called on each fix: the coordinates are stored as strings in the global AppConfig, and
     * showUserLocation then parses those same strings back, so it always draws the latest fix.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            AppConfig.latitude= String.valueOf(bdLocation.getLatitude());
            AppConfig.longitude= String.valueOf(bdLocation.getLongitude());
            showUserLocation();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void initView() {
        super.initView();

        // All four values come from one Bundle stored under the key "hospital_id"; SiteListAdapter
        // fills it with exactly these four keys.
        hospitalLatitude = getIntent().getBundleExtra("hospital_id").getString("latitude");
        hospitalLongitude = getIntent().getBundleExtra("hospital_id").getString("longitude");
        hospitalName = getIntent().getBundleExtra("hospital_id").getString("hospital_name");
        hospitalLogo = getIntent().getBundleExtra("hospital_id").getString("hospital_logo");
    }

    @Override
    public void initData() {
        super.initData();
        mapView = findViewById(R.id.map_view);
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(hospitalName);


        // Inflated without a parent because they are never attached to the window;
        // BitmapDescriptorFactory.fromView renders each into a marker bitmap.
        hospitalMarkerView = LayoutInflater.from(this).inflate(R.layout.map_marker_view, null);
        userMarkerView = LayoutInflater.from(this).inflate(R.layout.map_marker_view,null);
        hospitalMarkerLogo = hospitalMarkerView.findViewById(R.id.iv_logo);
        userMarkerLogo = userMarkerView.findViewById(R.id.iv_logo);

        baiduMap = mapView.getMap();
        //显示我的位置
        baiduMap.setMyLocationEnabled(true);
        // The hospital marker and the user icon load independently; with a remote image, each
        // finishes later inside a Glide callback.
        addHospitalMarker();
        loadUserMarker();
    }

    @Override
    public void initListener() {
        super.initListener();

        backButton.setOnClickListener(v->{
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so location resumes whenever the activity returns to the
        // foreground, pairing with stopLocation in onStop.
        checkLocationPermission();
    }


    //检查地址信息是否允许
    private void checkLocationPermission() {
        // Below API 23 location permission is granted at install time, so location starts without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 没有获取到权限，先申请权限
                requestPermissions(new String[] {android.Manifest.permission.ACCESS_COARSE_LOCATION},1001);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1001 with a granted first result starts location; a denial, an empty result
        // from a cancelled dialog, or any other request code shows the toast.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            Toast.makeText(MapActivity.this, "请打开位置权限", Toast.LENGTH_SHORT).show();
        }
    }


    //显示医院位置

    private void addHospitalMarker(){
        // Both Bundle strings are parsed to doubles, e.g. "39.9" and "116.4" give LatLng(39.9,
        // 116.4), used by both branches below.
        LatLng mLocationLatLng = new LatLng(Double.parseDouble(hospitalLatitude),Double.parseDouble(hospitalLongitude));

        // With a logo URL the marker is added only once Glide delivers the circle-cropped image;
        // without one the placeholder is used at once. Either way the marker gets zIndex 10 and
        // the map recenters on it.
        if (!TextUtils.isEmpty(hospitalLogo)){
            ImageLoader.with(this)
                    .load(hospitalLogo)
                    .placeholder(R.mipmap.icon_placeholder)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                            // The drawable must be set before fromView, because the descriptor is
                            // a bitmap snapshot of the view at that moment.
                            hospitalMarkerLogo.setImageDrawable(resource);

                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(hospitalMarkerView);
                            //定义Maker坐标点
                            MarkerOptions option = new MarkerOptions()
                                    .position(mLocationLatLng)
                                    .icon(bitmapDescriptor)
                                    .zIndex(10);
                            //在地图上添加Marker，并显示
                            baiduMap.addOverlay(option);
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(mLocationLatLng);
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        }
                    });

        }else{
            hospitalMarkerLogo.setImageResource(R.mipmap.icon_placeholder);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(hospitalMarkerView);
            //定义Maker坐标点
            MarkerOptions option = new MarkerOptions()
                    .position(mLocationLatLng)
                    .icon(bitmapDescriptor)
                    .zIndex(10);
            //在地图上添加Marker，并显示
            baiduMap.addOverlay(option);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(mLocationLatLng);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        }

    }

    //显示自身位置
    private void showUserLocation(){
        // AppConfig holds the fix as strings, so it is parsed back to doubles; this also recenters
        // the map on the user, moving the view away from the hospital marker.
        LatLng mLocationLatLng = new LatLng(Double.parseDouble(AppConfig.latitude), Double.parseDouble(AppConfig.longitude));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(mLocationLatLng);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // userMarkerIcon comes from loadUserMarker. Until its image is ready there is no marker
        // to draw; loadUserMarker calls this again then. Each call replaces the previous marker.
        if (userMarkerIcon == null) {
            return;
        }
        MarkerOptions option = new MarkerOptions()
                .icon(userMarkerIcon)
                .position(mLocationLatLng);

        if (userMarker != null) {
            userMarker.remove();
        }
        userMarker = baiduMap.addOverlay(option);
    }


    //加载用户自身头像
    public void loadUserMarker() {
        // The avatar URL comes from the global AppConfig.userInfo; an empty or null URL falls back
        // to the default avatar immediately.
        if (!TextUtils.isEmpty(AppConfig.userInfo.getAppUser().getAvatarUrl())) {
            ImageLoader.with(this)
                    .load(AppConfig.userInfo.getAppUser().getAvatarUrl())
                    .placeholder(R.mipmap.icon_user_default_avater)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                            userMarkerLogo.setImageDrawable(resource);
                            // The icon is rebuilt after the avatar is set, then drawn at whatever
                            // coordinates AppConfig currently holds, which may be an earlier fix
                            // rather than a fresh one.
                            userMarkerIcon = BitmapDescriptorFactory.fromView(userMarkerView);

                            showUserLocation();
                        }
                    });

        } else {
            userMarkerLogo.setImageResource(R.mipmap.icon_user_default_avater);
            userMarkerIcon = BitmapDescriptorFactory.fromView(userMarkerView);

            showUserLocation();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has no lifecycle of its own here, so each activity state change is forwarded
        // to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping in onStop pairs with starting in onStart; removing the listener keeps fixes
        // from reaching a stopped activity.
        stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
    }

    //启动定位
    private void startLocation() {
        // The client lives on the application object rather than on this activity, so this
        // activity registers and unregisters only its own listener.
        locationClient = ((MyRealApplication) getApplication()).appHelper;
        //注册定位监听
        locationClient.registerListener(locationListener);
        //开始定位
        locationClient.start();
    }

    //关闭定位
    private void stopLocation() {
        // Null when location never started, for example after the permission was denied.
        if (locationClient != null) {
            //移除定位监听
            locationClient.unregisterListener(locationListener);
            //关闭定位
            locationClient.stop();
        }
    }
}
