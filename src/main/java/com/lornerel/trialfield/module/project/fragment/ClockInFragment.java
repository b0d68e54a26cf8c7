/*
 * Shows a clock-in screen for one site. It checks the coarse location permission, starts location
 * updates, and sends each fix with the site id to clockIn/siteInfo. That response refreshes the
 * site name, the allowed distance, the button label and the first and last history entries.
 * clockMode decides what a granted permission leads to: 1, set in onStart, only shows the clock
 * panel and starts location, while 2, set by tapping the state circle or confirming the update
 * dialog, calls clockIn/clock. The shared params map carries siteId, latitude and longitude into
 * both requests. Location stops in onStop, and EventBus and requests tagged with tag are released
 * in onDestroy.
 */
package com.lornerel.trialfield.module.project.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.MyRealApplication;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.SiteInfoBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.util.DistanceFormatter;
import com.lornerel.commonlibrary.util.GpsSettingHelper;
import com.lornerel.commonlibrary.util.image.ImageLoader;
import com.lornerel.commonlibrary.util.location.AppHelper;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.ClockHistoryAdapter;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockInFragment extends BaseFragment {
    private TextView projectName;
    private TextView projectTime;
    private ImageView avatar;
    private TextView userName;
    private LinearLayout hospitalSelector;
    private TextView hospitalName;
    private TextView distanceText;
    private TextView clockStateText;
    private LinearLayout clockStateLayout;
    private TextView clockButton;
    private TextClock clockTime;
    private ListView historyList;
    private ClockHistoryAdapter historyAdapter;
    private RelativeLayout clockInLayout;
    private LinearLayout openGpsLayout;
    private TextView openGpsText;
    private IosAlertDialog confirmDialog;
    private IosAlertDialog successDialog;
    private AppHelper locationManager;
    private ProjectListBean.SitesBean site;
    /**
     * Query parameters shared by both requests. siteId comes first from the arguments and is
     * overwritten after each site-info response; latitude and longitude are written again just
     * before every request.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Holds at most two entries, the first and the last server history record, and is the list
     * historyAdapter displays.
     */
    private List<SiteInfoBean.HistoryBean> history = new ArrayList<>();
    private int siteId;
    /**
     * 1 means a permission check only starts location and shows the panel; any other value (2 is
     * used) means it submits a clock-in.
     */
    private int clockMode = 1;
    /**
     * Each fix is stored in the global AppConfig coordinates and triggers a new site-info request,
     * so site info is fetched again on every update until location is stopped.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            AppConfig.latitude = String.valueOf(bdLocation.getLatitude());
            AppConfig.longitude = String.valueOf(bdLocation.getLongitude());
            requestSiteInfo();
        }
    };

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        // When no site argument is present, siteId keeps its default of 0, and 0 is what goes into
        // params.
        site = (ProjectListBean.SitesBean) bundle.getSerializable("ProjectListBean.SitesBean");
        if (site != null) {
            siteId = site.getSiteId();
        }
        params.put("siteId", siteId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_footprint;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reset on every start, so returning to the screen only refreshes location and site info
        // instead of submitting another clock-in.
        clockMode = 1;
        checkPermissionAndClock();
    }

    @Override
    protected void initView(@Nullable View view) {
        projectName = (TextView) view.findViewById(R.id.tv_project_name);
        projectTime = (TextView) view.findViewById(R.id.tv_project_time);
        avatar = (ImageView) view.findViewById(R.id.iv_user_avater);
        userName = (TextView) view.findViewById(R.id.tv_user_name);
        hospitalSelector = (LinearLayout) view.findViewById(R.id.ll_select_hospital);
        hospitalName = (TextView) view.findViewById(R.id.tv_location_hospital_name);
        distanceText = (TextView) view.findViewById(R.id.tv_distance);
        clockStateText = (TextView) view.findViewById(R.id.tv_punch_the_clock_state);
        clockStateLayout = (LinearLayout) view.findViewById(R.id.ll_punch_the_clock_state);
        clockButton = (TextView) view.findViewById(R.id.tv_punch_the_clock);
        clockTime = (TextClock) view.findViewById(R.id.tc_punch_the_clock_time);
        clockInLayout = (RelativeLayout) view.findViewById(R.id.fl_clock_in);
        openGpsLayout = (LinearLayout) view.findViewById(R.id.ll_open_gps);
        openGpsText = (TextView) view.findViewById(R.id.tv_open_gps);
        historyList = (ListView) view.findViewById(R.id.list_view);
        historyAdapter = new ClockHistoryAdapter(getContext(), history);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Header fields are filled only when a site argument was given; the avatar is loaded only
        // when the user has a non-empty URL, otherwise the image view keeps its current image.
        if (site != null) {
            hospitalName.setText(site.getSiteName());
            projectName.setText(site.getProjectName());
            projectTime.setText(DateUtils.nowChineseDate());
            hospitalName.setText(site.getDisplayName());
            userName.setText(AppConfig.userInfo.getAppUser().getNickName());
            if (!TextUtils.isEmpty(AppConfig.userInfo.getAppUser().getAvatarUrl())) {
                ImageLoader.loadWithPlaceholder(getContext(), AppConfig.userInfo.getAppUser().getAvatarUrl(), avatar, R.mipmap.icon_user_default_avater);
            }
        }
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        // Tapping the state circle submits a clock-in. updateClockState makes the circle
        // unclickable after a failure and clickable again after a successful site-info response.
        clockStateLayout.setOnClickListener((View v) -> {
            clockMode = 2;
            checkPermissionAndClock();
        });
        openGpsText.setOnClickListener((View v) -> new GpsSettingHelper(getContext()).openGpsSetting());
        historyList.setOnItemClickListener((AdapterView<?> parent, View itemView, int position, long id) -> {
            // The update prompt appears only when two history rows are shown, which means the
            // server returned at least two records; with one row or none, taps do nothing.
            if (history.size() == 2) {
                showConfirmDialog();
            }
        });
    }

    public void showConfirmDialog() {
        // The dialog is built once on first use and reused on later calls.
        if (confirmDialog == null) {
            confirmDialog = new IosAlertDialog.IosAlertDialogBuilder(getContext()).setTitle("提示")
                    .setTitleColor(getResources().getColor(R.color.color_394262))
                    .setMessage("是否更新打卡")
                    .setNegativeButton("确认", (dialog, view) -> {
                        // Confirming updates the clock-in, as a tap on the state button does.
                        clockMode = 2;
                        checkPermissionAndClock();
                        confirmDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialog, view) -> {
                        confirmDialog.dismiss();
                    })
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }
        confirmDialog.show();
    }

    public void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = new IosAlertDialog.IosAlertDialogBuilder(getContext()).setTitleColor(getResources()
                    .getColor(R.color.color_394262))
                    .setMessage("打卡成功")
                    .setNegativeButton("确认", (dialog, view) -> {
                        successDialog.dismiss();
                    })
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }
        successDialog.show();
    }

    public void checkPermissionAndClock() {
        // Only coarse location is checked. When it is missing, the system prompt is raised with
        // request code 1001, and onRequestPermissionsResult resumes the same clockMode path.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (clockMode == 1) {
                updateClockView(true);
            } else {
                clockIn();
            }
        } else {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a dismissed prompt, falls into the else branch.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (clockMode == 1) {
                updateClockView(true);
            } else {
                clockIn();
            }
        } else {
            // In mode 2 the state circle is disabled with the "位置权限未打开~" text. In mode 1,
            // updateClockView(true) still starts location. In both modes, the following
            // updateClockView(false) then leaves the open-GPS panel visible.
            if (clockMode != 1){
                updateClockState(false, 1001);
            } else {
                updateClockView(true);
            }
            updateClockView(false);
            Toast.makeText(getContext(),"请打开位置权限",Toast.LENGTH_SHORT).show();
        }
    }

    public void updateClockView(boolean visible) {
        // true starts location and shows the clock panel; false only swaps to the open-GPS panel
        // and does not stop location.
        if (visible) {
            startLocation();
            clockInLayout.setVisibility(View.VISIBLE);
            openGpsLayout.setVisibility(View.GONE);
        } else {
            openGpsLayout.setVisibility(View.VISIBLE);
            clockInLayout.setVisibility(View.GONE);
        }
    }

    private void startLocation() {
        // The helper is an application-wide instance, so this adds the fragment's listener to it;
        // stopLocation removes the same listener object.
        locationManager = ((MyRealApplication) getActivity().getApplication()).appHelper;
        locationManager.registerListener(locationListener);
        locationManager.start();
    }

    private void stopLocation() {
        // The guard covers onStop running before startLocation ever ran, for example after
        // permission was denied in mode 2.
        if (locationManager != null) {
            locationManager.unregisterListener(locationListener);
            locationManager.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopLocation();
    }

    /**
     * Only the "location_success" key is handled: it requests site info and stops the AppHelper
     * instance returned by getInstance. Other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backInfo(KeyValue keyValue) {
        if (keyValue != null) {
            if (keyValue.getKey().equals("location_success")) {
                requestSiteInfo();
                AppHelper.getInstance(getContext()).stop();
            }
        }
    }

    public void requestSiteInfo() {
        // The coordinates are strings taken from the last fix; before any fix they are whatever
        // AppConfig already holds.
        params.put("latitude", AppConfig.latitude);
        params.put("longitude", AppConfig.longitude);
        HttpClient.getInstance().doGet("clockIn/siteInfo", params, tag, "", new ResponseCallback<HttpResult<SiteInfoBean>, SiteInfoBean>() {
            @Override
            public void onSuccess(SiteInfoBean result) {
                handleSiteInfo(result);
            }

            @Override
            public void onLoadFailed(int errCode, String errMsg) {
                // On failure the state circle is disabled. For codes 603, 601 or 1001 a matching
                // message is shown; other codes leave the previous text.
                updateClockState(false, errCode);
            }

            public void handleSiteInfo(SiteInfoBean siteInfo) {
                // A null body is ignored, and the previous site display stays as it was.
                if (siteInfo != null) {
                    updateSiteInfo(siteInfo);
                }
            }
        });
    }

    private void updateSiteInfo(SiteInfoBean siteInfo) {
        // Code 102 marks success: it re-enables the state circle and clears the message text.
        updateClockState(true, 102);
        hospitalName.setText(siteInfo.getClockInSiteName());
        // The formatted distance is prefixed with "<", so it reads as an upper limit.
        distanceText.setText("<" + DistanceFormatter.formatDistance(siteInfo.getAffectiveDistance()));
        siteId = siteInfo.getClockInSiteId();
        // State 1 labels the button "打卡"; any other state labels it "离开打卡".
        if (siteInfo.getClockInState() == 1) {
            clockButton.setText("打卡");
        } else {
            clockButton.setText("离开打卡");
        }
        // Only the ends of the server history are kept. For example, five records give entries 0
        // and 4, a single record gives just that one, and an empty or missing list leaves history
        // empty.
        history.clear();
        if (!CollectionUtils.isListEmpty(siteInfo.getHistory())) {
            if (siteInfo.getHistory().size() == 1) {
                history.add(siteInfo.getHistory().get(0));
            } else {
                history.add(siteInfo.getHistory().get(0));
                history.add(siteInfo.getHistory().get(siteInfo.getHistory().size() - 1));
            }
        }
        historyAdapter.notifyDataSetChanged();
        // The server's site id replaces the argument's id, so the next site-info or clock-in
        // request targets the site the server matched.
        params.put("siteId", siteId);
    }

    public void updateClockState(boolean stateClickable, int err) {
        if (stateClickable) {
            clockStateLayout.setClickable(true);
            clockStateLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_bg_solid_39a6b7));
        } else {
            clockStateLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_bg_solid_e4e4e4));
            clockStateLayout.setClickable(false);
        }
        // Codes other than 603, 601, 1001 and 102 change only the clickability, not the text.
        if (err == 603) {
            clockStateText.setText("需要进入打卡范围才能打卡噢~");
        } else if (err == 601) {
            clockStateText.setText("未找到中心~");
        } else if (err == 1001) {
            clockStateText.setText("位置权限未打开~");
        } else if (err == 102) {// 成功
            clockStateText.setText("");
        }
    }

    public void clockIn() {
        params.put("latitude", AppConfig.latitude);
        params.put("longitude", AppConfig.longitude);
        // The loading dialog is closed on both the success path and the failure path.
        LoadingDialog.getInstance(getContext()).show();
        HttpClient.getInstance().doGet("clockIn/clock", params, tag, "", new ResponseCallback<HttpResult<SiteInfoBean>, SiteInfoBean>() {
            @Override
            public void onSuccess(SiteInfoBean result) {
                handleClockResult(result);
            }

            @Override
            public void onLoadFailed(int errCode, String errMsg) {
                LoadingDialog.getInstance(getContext()).dismissLoading();
                updateClockState(false, errCode);
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            // Reuses updateSiteInfo, so the button label, distance and history show the state
            // after clocking in; it then confirms with the success dialog.
            public void handleClockResult(SiteInfoBean siteInfo) {
                LoadingDialog.getInstance(getContext()).dismissLoading();
                updateSiteInfo(siteInfo);
                showSuccessDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and cancels the OkGo requests tagged with this fragment's tag;
        // any exception is only printed.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            OkGo.getInstance().cancelTag(tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
