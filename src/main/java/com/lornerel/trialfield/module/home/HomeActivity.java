/*
 * Runs the app's main screen: a four-tab bottom bar switches between calendar visit, site list,
 * project list and contacts fragments, and the top bar's title and buttons follow the selected
 * tab. A slide-in side bar holds account actions such as WeChat binding, mini-program sharing,
 * settings and logout. The init methods depend on each other: initView must fill the fragment and
 * tab lists before initData gives them to the tab bar, and the side bar views found in initData
 * are used by the listeners and by the slogan request. Each onStart registers for EventBus,
 * fetches new messages and starts location once permission allows, and onStop stops location.
 * EventBus events carry the WeChat share result, location success, WeChat binding and forced
 * logout, and the matching handlers update the screen or sign out.
 */
package com.lornerel.trialfield.module.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.MyRealApplication;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base2Activity;
import com.lornerel.commonlibrary.base.SafeClickListener;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.base.TabEntity;
import com.lornerel.commonlibrary.bean.NewVersionBean;
import com.lornerel.commonlibrary.bean.SiteInfoListBean;
import com.lornerel.commonlibrary.bean.SloganBean;
import com.lornerel.commonlibrary.util.location.AppHelper;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.image.ImageLoader;
import com.lornerel.commonlibrary.util.AppUtils;
import com.lornerel.commonlibrary.view.BadgeView;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.commonlibrary.view.popup.CommonPopup;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ShortcutActivity;
import com.lornerel.trialfield.module.ctcae.CTCAEActivity;
import com.lornerel.trialfield.module.home.fragment.CalendarVisitFragment;
import com.lornerel.trialfield.module.home.fragment.ProjectListFragment;
import com.lornerel.trialfield.module.home.fragment.SiteListFragment;
import com.lornerel.trialfield.module.home.fragment.MailListFragment;
import com.lornerel.trialfield.module.login.LoginActivity;
import com.lornerel.trialfield.module.message.MessageCenterActivity;
import com.lornerel.trialfield.module.subjects.AddSubjectsActivity;
import com.lornerel.trialfield.module.tool.BindWeiXinActivity;
import com.lornerel.trialfield.module.tool.InvoiceInfoActivity;
import com.lornerel.trialfield.module.tool.SettingsActivity;
import com.lornerel.trialfield.wxapi.WxApiManager;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expects AppConfig.userInfo and its app user to be set before the screen builds, because the side
 * bar, avatar and add button read them without null checks.
 */
public class HomeActivity extends Base2Activity {

    private FrameLayout rootView;
    private TextView titleView;
    private ImageView avatarView;
    private BadgeView messageBadge;
    private ImageView searchView;
    private ImageView addView;
    private CommonTabLayout tabLayout;
    private ImageView addRedDot;

    /**
     * Kept as fields as well as in the list, so title, filter and message calls can reach each
     * tab's fragment directly.
     */
    private CalendarVisitFragment calendarFragment;
    private SiteListFragment centreFragment;
    private ProjectListFragment projectFragment;
    private MailListFragment mailListFragment;

    /**
     * The order of adds fixes the tab positions: 0 calendar, 1 sites, 2 projects, 3 contacts.
     * onTabSelect relies on this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private ArrayList<CustomTabEntity> tabEntries = new ArrayList<>();
    /**
     * Parallel to selectedIcons and indexed by tab position. Each array must have at least as many
     * entries as the title array, or initView throws ArrayIndexOutOfBoundsException.
     */
    private int[] unselectedIcons = {
            R.mipmap.icon_calendar_unselected, R.mipmap.icon_centre_unselected,
            R.mipmap.icon_project_unselected, R.mipmap.icon_mail_list_unselected};
    private int[] selectedIcons = {
            R.mipmap.icon_calenar_selected, R.mipmap.icon_centre_selected,
            R.mipmap.icon_project_selected, R.mipmap.icon_mail_list_selected};

    private CommonPopup sideBarPopup;
    private ImageView sideBarAvatarView;
    private TextView userNameView;
    private TextView userDescView;
    private FrameLayout qrCodeLayout;
    private LinearLayout bindWeixinLayout;
    private LinearLayout integralLayout;
    private LinearLayout toolsLayout;
    private LinearLayout shareLayout;
    private LinearLayout settingsLayout;
    private LinearLayout exitLayout;

    /**
     * True during the two seconds after a first back press; a second press inside that window
     * leaves the app.
     */
    boolean exitPending = false;
    /**
     * Created when the activity is constructed, so its messages run on that thread; the only
     * message simply closes the exit window.
     */
    Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    private IosAlertDialog exitDialog;
    private CommonPopup forceExitPopup;

    /**
     * 请求参数
     */
    private Map<String, Object> requestParams = new HashMap<>();

    /**
     * Built once, on the first showUpdateDialog call; later calls show the same dialog again.
     */
    private IosAlertDialog updateDialog;

    /**
     * Null until startLocation runs; stopLocation checks for that.
     */
    private AppHelper locationService;

    /**
     * Writes each fix into the global AppConfig coordinates as strings and does nothing else.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            AppConfig.latitude = String.valueOf(location.getLatitude());
            AppConfig.longitude =  String.valueOf(location.getLongitude());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        super.initView();

        calendarFragment = CalendarVisitFragment.newInstance();
        fragments.add(calendarFragment);

        centreFragment = SiteListFragment.newInstance();
        fragments.add(centreFragment);

        projectFragment = ProjectListFragment.newInstance();
        fragments.add(projectFragment);

        mailListFragment = MailListFragment.newInstance();
        fragments.add(mailListFragment);

        // Builds one tab entry for each title in the string array and pairs it with the icons at
        // the same index.
        String[] titleStrings = getResources().getStringArray(R.array.trial_field_home_titles);
        for (int i = 0; i < titleStrings.length; i++) {
            tabEntries.add(new TabEntity(titleStrings[i], selectedIcons[i], unselectedIcons[i]));
        }
    }

    /**
     * Public so other code can change the top-bar title. It needs initData to have found titleView
     * first.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void initData() {
        super.initData();

        rootView = (FrameLayout) findViewById(R.id.root_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        avatarView = (ImageView) findViewById(R.id.iv_avater);
        messageBadge = (BadgeView) findViewById(R.id.badge_view);
        searchView = (ImageView) findViewById(R.id.iv_search);
        addView = (ImageView) findViewById(R.id.iv_add);
        tabLayout = (CommonTabLayout) findViewById(R.id.common_tablayout);
        // The tab layout takes over showing these fragments inside container_fl, so both lists
        // must already be filled by initView.
        tabLayout.setTabData(tabEntries, this, R.id.container_fl, fragments);
        addRedDot = (ImageView) findViewById(R.id.iv_add_red);

        // The side bar is built here so userDescView exists before loadSlogan writes to it and the
        // popup exists before the avatar click shows it.
        initSideBar();
    }

    @Override
    public void initListener() {
        super.initListener();

        // Users with the CRA flag go to the shortcut screen and others go straight to adding a
        // subject; the flag is read from AppConfig.userInfo at click time.
        addRedDot.setOnClickListener(view -> {
            if (AppConfig.userInfo.isHasCra()) {
                startActivity(new Intent(this, ShortcutActivity.class));
            } else {
                startActivity(new Intent(this, AddSubjectsActivity.class));
            }
        });

        searchView.setOnClickListener(view -> {
            Intent intent = new Intent(HomeActivity.this, ContactsSearchActivity.class);
            // Passes the contacts tab's current filter, so the search starts from the same
            // conditions.
            intent.putExtra("contact_search_conditions", mailListFragment.getFilterArguments());
            startActivity(intent);
        });

        addView.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, AddSubjectsActivity.class));
        });

        messageBadge.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, MessageCenterActivity.class));
        });

        avatarView.setOnClickListener(view -> {
            // Shows the side bar anchored to the root view; the popup was built in initSideBar.
            sideBarPopup.showAtAnchorView(rootView, 0, 0, 0);
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the contacts tab (position 3) shows search and add and hides the message
                // badge, and any other tab reverses this. For example, moving from tab 3 to tab 1
                // hides search and add and shows the badge.
                searchView.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
                addView.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
                messageBadge.setVisibility(position == 3 ? View.GONE : View.VISIBLE);

                if (position == 0) {
                    if (calendarFragment != null) {
                        // The calendar tab's title is the fragment's current year-month text
                        // rather than a fixed string.
                        setTitleText(calendarFragment.getYearMonthText());
                    }
                } else if (position == 1) {
                    // The sites and projects tabs share the same fixed title; contacts gets its
                    // own.
                    setTitleText("试验田");
                } else if (position == 2) {
                    setTitleText("试验田");
                } else if (position == 3) {
                    setTitleText("通讯录");
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Both requests run once per creation of the activity, unlike loadMessages, which repeats on
     * every onStart.
     */
    @Override
    public void initExtra() {
        super.initExtra();

        // 获取标语
        loadSlogan();

        // 应用内检查更新
        checkVersion();
    }

    public void loadSlogan() {
        // Requests a random slogan tagged with this activity's tag. onData forwards to the local
        // onSuccess helper, which is not an override.
        HttpClient.getInstance().get("pmUser/random/slogan", null, this.tag, "", new ResponseCallback<HttpResult<SloganBean>, SloganBean>() {
            @Override
            public void onData(SloganBean data) {
                onSuccess(data);
            }

            public void onSuccess(SloganBean sloganBean) {
                // A missing or empty slogan keeps the side bar's layout text, and a failure is
                // ignored the same way.
                if (sloganBean != null && !TextUtils.isEmpty(sloganBean.getSlogan())) {
                    userDescView.setText(sloganBean.getSlogan());
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
            }
        });
    }

    private void initSideBar() {
        // Inflated without a parent, so the popup supplies the layout params.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_side_bar, null);

        // Width is four fifths of the screen, with the division done first in integers: a 1080 px
        // screen gives 1080/5 = 216, times 4 = 864 px. Touches outside are enabled and the
        // background is dimmed by 0.5.
        sideBarPopup = new CommonPopup(this)
                .setContentView(contentView)
                .setAnimationStyle(R.style.pop_left_in)
                .setWidth(AppUtils.getScreenWidth(this) / 5 * 4)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .apply();

        sideBarAvatarView = (ImageView) contentView.findViewById(R.id.iv_avaters);
        userNameView = (TextView) contentView.findViewById(R.id.tv_use_name);
        // The nickname is set only here, so a later name change shows only when the activity is
        // built again.
        userNameView.setText(AppConfig.userInfo.getAppUser().getNickName());
        userDescView = (TextView) contentView.findViewById(R.id.tv_user_desc);
        qrCodeLayout = (FrameLayout) contentView.findViewById(R.id.fl_into_qr_code);
        bindWeixinLayout = (LinearLayout) contentView.findViewById(R.id.ll_bind_weixin);
        integralLayout = (LinearLayout) contentView.findViewById(R.id.ll_integral);
        toolsLayout = (LinearLayout) contentView.findViewById(R.id.ll_tools);
        shareLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_small_programe);
        settingsLayout = (LinearLayout) contentView.findViewById(R.id.ll_more_settings);
        exitLayout = (LinearLayout) contentView.findViewById(R.id.ll_exit_system);

        // Each side bar action closes the popup first and then opens its screen.
        qrCodeLayout.setOnClickListener(view -> {
            sideBarPopup.dismiss();
            navigateTo(InvoiceInfoActivity.class);
        });

        toolsLayout.setOnClickListener(view -> {
            sideBarPopup.dismiss();
            navigateTo(CTCAEActivity.class);
        });

        bindWeixinLayout.setOnClickListener(view -> {
            sideBarPopup.dismiss();
            navigateTo(BindWeiXinActivity.class);
        });

        shareLayout.setOnClickListener(view -> {
            sideBarPopup.dismiss();
            // Sharing needs WeChat to be installed; otherwise a short toast says it is not
            // installed.
            if (WxApiManager.getInstance(this).isWeChatAvailable()) {
                shareMiniProgram();
            } else {
                Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
            }
        });

        settingsLayout.setOnClickListener(view -> {
            sideBarPopup.dismiss();
            navigateTo(SettingsActivity.class);
        });

        exitLayout.setOnClickListener(view -> {
            sideBarPopup.dismiss();
            // The exit confirmation leads to logout, not to ending the process; only the double
            // back press ends the process.
            showExitDialog();
        });

        // Runs last because it fills sideBarAvatarView, which is found above.
        refreshAvatar();
    }

    public void refreshAvatar() {
        // Both avatars load only when a URL exists; with none, each keeps the image its layout
        // set.
        if (!TextUtils.isEmpty(AppConfig.userInfo.getAppUser().getAvatarUrl())) {
            // 设置头像
            ImageLoader.loadImage(this, AppConfig.userInfo.getAppUser().getAvatarUrl(),
                    sideBarAvatarView, R.mipmap.icon_user_default_avater);
            ImageLoader.loadImage(this, AppConfig.userInfo.getAppUser().getAvatarUrl(),
                    avatarView, R.mipmap.icon_user_default_avater);
        }
    }

    /**
     * Builds a WeChat mini-program share message with a fallback web page, a page path inside the
     * mini program and a thumbnail, then sends it through the shared API. The result arrives later
     * as a weixin_share EventBus event.
     */
    public void shareMiniProgram() {
        String url = "https://www.company.example/";

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        miniProgram.miniprogramType = 0;
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgram.path = "pages/index/index";

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = "一款给研究者提供工具以及查看项目访试、受试者等的小程序";

        msg.description = "";

        // The thumbnail is the bundled icon encoded as PNG. PNG is lossless, so the quality value
        // of 100 does not change the output.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_mini_app_share);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        msg.thumbData = baos.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string lets the WeChat response be matched to this request.
        req.transaction = "share_url";
        req.message  = msg;
        req.scene  = 0;
        WxApiManager.getInstance(this).getApi().sendReq(req);
    }

    /**
     * Runs on the main thread so the handlers can touch views and show toasts. Keys are compared
     * with equals, so each event must carry a non-null key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue keyValue) {
        if (keyValue != null) {
            if (keyValue.getKey().equals("weixin_share")) {
                // Maps the share result code: 0 shows success, 2 shows cancel, and any other code
                // shows a failure toast. The value must be an Integer, and unboxing a null value
                // throws.
                Integer errCode = (Integer) keyValue.getValue();
                if (errCode == 0) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (errCode == 2) {
                    Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "分享失败,稍后再试", Toast.LENGTH_SHORT).show();
                }
            } else if (keyValue.getKey().equals("location_success")) {
                // A location_success event stops updates, so location runs until that event or
                // onStop, whichever comes first.
                stopLocation();
            } else if (keyValue.getKey().equals("login_bind_weixin_success")) {
                // After WeChat binding the avatar may change, so both images are reloaded.
                refreshAvatar();
            } else if (keyValue.getKey().equals("login_out")) {
                // A login_out event shows the forced logout popup.
                showForceExitPopup();
            }
        }
    }

    public void showForceExitPopup() {
        // Built once and then reused. Touches outside do not close it, so the user has to press
        // submit, which dismisses the popup and logs out.
        if (forceExitPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_force_system, null);
            TextView submitView = (TextView) contentView.findViewById(R.id.tv_submit);
            submitView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    forceExitPopup.dismiss();
                    logout();
                }
            });

            forceExitPopup = new CommonPopup(this)
                    .setContentView(contentView)
                    .setOutsideTouchable(false)
                    .setAnimationStyle(R.style.CenterScalePopAnim)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.5f)
                    .apply();
        }

        // The isShowing check keeps repeated login_out events from showing the popup twice.
        if (!forceExitPopup.isShowing()) {
            forceExitPopup.showAtLocation(rootView, 0, 0, 0, 0);
        }
    }

    public void logout() {
        // Ends the Umeng analytics profile, clears the stored user and opens the login screen.
        com.umeng.analytics.MobclickAgent.onProfileSignOff();
        AppConfig.setUserInfo(null);
        navigateTo(LoginActivity.class, true);
    }

    public void showExitDialog() {
        // Built once and not cancelable, so only the two buttons close it: confirm dismisses and
        // logs out, cancel only dismisses.
        if (exitDialog == null) {
            exitDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setTitle("是否退出app")
                    .setTitleColor(getResources().getColor(R.color.color_394262))
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setPositiveButton("确定", (dialog, view) -> {
                        exitDialog.dismiss();
                        logout();
                    }).setNegativeButton("取消", (dialog, view) -> {
                        exitDialog.dismiss();
                    }).setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(false)
                    .build();
        }

        exitDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is fully handled here. super is skipped, so the default back handling does not
        // finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press sets exitPending and schedules message 0 two seconds later to clear it; a
     * second press before then opens the launcher and ends the process. For example, presses at 0
     * s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast again.
     */
    public void handleBackPress() {
        // 确认退出应用
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();

            // 两秒后自动消失确认退出应用
            backHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // 退到系统桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);

            // 直接退出app
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the screen returns, and EventBus throws on double registration,
        // so this check is needed. Unregistering waits until onDestroy, so events still arrive
        // while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Messages and location are refreshed each time the activity becomes visible.
        loadMessages();
        requestLocationPermission();
    }

    public void checkVersion() {
        // The loading dialog is dismissed on both success and failure.
        LoadingDialog.getInstance(this).show();

        // Reuses the shared requestParams map, so a second call overwrites the same two keys: the
        // app type and the current version code.
        requestParams.put("appType", 1);
        requestParams.put("version", AppConfig.versionCode);
        HttpClient.getInstance().post("version/newVersion",
                requestParams, this.tag, "", new ResponseCallback<HttpResult<NewVersionBean>, NewVersionBean>() {

                    @Override
                    public void onData(NewVersionBean data) {
                        onSuccess(data);
                    }

                    public void onSuccess(NewVersionBean newVersionBean) {
                        LoadingDialog.getInstance(HomeActivity.this).dismissLoading();
                        // A null body shows no dialog; any non-null body shows one, and its
                        // upgradeType decides which kind.
                        if (newVersionBean != null) {
                            showUpdateDialog(newVersionBean.getUpgradeType(),
                                    newVersionBean.getUrlAddress(), newVersionBean.getUpgradeMessage());
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        LoadingDialog.getInstance(HomeActivity.this).dismissLoading();
                        // Failure text is shown as a toast only when there is some.
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * @param upgradeType 2 表示需要提醒用户更新, 3 表示强制更新，不点击更新任何操作都无法进入应用,
     *                    其他值表示当前已经是最新版本无需更新
     */
    public void showUpdateDialog(int upgradeType, String url, String msg) {
        // The dialog is built only on the first call, so that call's type, URL and message fix its
        // buttons and text for all later shows.
        if (updateDialog == null) {
            IosAlertDialog.IosAlertDialogBuilder builder = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setTitleColor(getResources().getColor(R.color.color_394262))
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(false);

            // Type 2 is an optional update with install and cancel buttons, and both close the
            // dialog.
            if (upgradeType == 2) {
                builder.setTitle("版本更新提示")
                        .setMessage(msg)
                        .setPositiveButton("立即安装", (dialog, view) -> {
                            openInBrowser(url);
                            updateDialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, view) -> {
                            updateDialog.dismiss();
                        })
                        .setNegativeButtonColor(getResources().getColor(R.color.color_394262));
            } else if (upgradeType == 3) {
                // Type 3 has only an install button, which does not dismiss; together with the
                // back-key block below, this leaves no way past the dialog.
                builder.setTitle("版本更新提示")
                        .setMessage(msg)
                        .setPositiveButton("立即安装", (dialog, view) -> {
                            openInBrowser(url);
                        });
            } else {
                // Any other type shows only an up-to-date notice with a confirm button.
                builder.setTitle("当前已经是最新版本无需更新")
                        .setPositiveButton("确定", (dialog, view) -> {
                            updateDialog.dismiss();
                        });
            }

            updateDialog = builder.build();
            // 拦截返回键，弹窗不会被返回键关闭
            updateDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Returning true for the back key consumes it; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }

        updateDialog.show();
    }

    /**
     * First tries the stock Android browser by its component name.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        // 没有系统浏览器时交给任意可打开链接的应用
        if (intent.resolveActivity(getPackageManager()) == null) {
            // Clearing the component makes the intent implicit again, so the system picks any app
            // that handles ACTION_VIEW for this URI.
            intent.setComponent(null);
        }
        startActivity(intent);
    }

    private void loadMessages() {
        // onData forwards to the local onSuccess helper; failures leave the badge and the lists
        // unchanged.
        HttpClient.getInstance().get("pmMessage/newMessage", null, this.tag, "", new ResponseCallback<HttpResult<SiteInfoListBean>, SiteInfoListBean>() {
            @Override
            public void onData(SiteInfoListBean data) {
                onSuccess(data);
            }

            public void onSuccess(SiteInfoListBean siteInfoListBean) {
                if (siteInfoListBean != null) {
                    // The badge state comes from the notice field, whatever the message list
                    // holds.
                    messageBadge.setShowMessageView(siteInfoListBean.getNotice());
                    if (!CollectionUtils.isListEmpty(siteInfoListBean.getMessages())) {
                        // Only non-empty lists are passed on, and only to the sites and projects
                        // tabs; both fragments exist from initView.
                        centreFragment.showMessages(siteInfoListBean.getMessages());

                        projectFragment.showMessages(siteInfoListBean.getMessages());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {

            }
        });
    }

    /**
     * The runtime permission is needed only from Android 6.0 (API 23). Below that, or once the
     * permission is granted, location starts at once.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1001 ties this request to the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            // A denied or empty result leaves location off until the next onStart asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the start in onStart, so location updates run only while the activity is
        // visible.
        stopLocation();
    }

    private void startLocation() {
        // Uses the application's shared AppHelper; registering this activity's listener lets each
        // fix reach AppConfig.
        locationService = ((MyRealApplication) getApplication()).appHelper;
        locationService.registerListener(locationListener);
        locationService.start();
    }

    private void stopLocation() {
        // The null check covers calls before startLocation has ever run, such as onStop after a
        // denied permission.
        if (locationService != null) {
            locationService.unregisterListener(locationListener);
            locationService.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Cancels every OkGo request, not only those tagged by this activity.
            OkGo.getInstance().cancelAll();

            // Removing pending messages and dropping the handler stop a delayed exit-window reset
            // from running after destruction.
            backHandler.removeCallbacksAndMessages(null);
            backHandler = null;

            // The surrounding try block prints any exception from teardown instead of letting
            // onDestroy throw.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
