/*
 * Settings menu that opens the password, about and feedback screens and checks for an app update.
 * checkNewVersion sends the app type and the current version code. A null result means no update
 * and gives a toast; any other result goes to showUpdateDialog, whose buttons depend on the
 * upgrade type. The dialog is built once and kept in updateDialog, so later checks show the first
 * one's message, URL and buttons.
 */
package com.lornerel.trialfield.module.tool;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.NewVersionBean;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.login.RetrievePasswordActivity;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends Base1Activity {


    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout updatePasswordLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout updateVersionLayout;

    private IosAlertDialog updateDialog;

    private Map<String, Object> params = new HashMap<>();

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("设置");
    }

    @Override
    public void initListener() {
        super.initListener();
        // The rows are looked up here rather than in initView; they must be found before their
        // click listeners are attached just below.
        updatePasswordLayout = findViewById(R.id.rl_update_password);
        feedbackLayout = findViewById(R.id.rl_feedback);
        aboutLayout = findViewById(R.id.rl_about_my);
        updateVersionLayout = findViewById(R.id.rl_update_version);
        backButton.setOnClickListener(view -> finish());

        updatePasswordLayout.setOnClickListener(view -> {
            Intent intent = new Intent(SettingsActivity.this, RetrievePasswordActivity.class);
            // The extra is a String, not an int, so the receiving screen has to read it as a
            // string.
            intent.putExtra("type", "2");
            startActivity(intent);
        });
        aboutLayout.setOnClickListener(view -> navigateTo(AboutUsActivity.class));
        feedbackLayout.setOnClickListener(view -> navigateTo(FeedBackActivity.class));
        updateVersionLayout.setOnClickListener(view -> checkNewVersion());
    }


    public void checkNewVersion() {
        LoadingDialog.getInstance(this).show();
        // The map is a field, so repeated checks overwrite these two keys instead of adding new
        // ones.
        params.put("appType", 1);
        params.put("version", AppConfig.versionCode);
        HttpClient.getInstance().post("version/newVersion", params, tag, "", new ResponseCallback<HttpResult<NewVersionBean>, NewVersionBean>() {
            @Override
            public void onData(NewVersionBean newVersionResponse) {
                onVersionReceived(newVersionResponse);
            }

            public void onVersionReceived(NewVersionBean newVersionResponse) {
                LoadingDialog.getInstance(SettingsActivity.this).dismissLoading();
                // This code treats a null body as "no newer version"; any non-null bean is handed
                // to the dialog, and its upgrade type decides what the dialog shows.
                if (newVersionResponse != null) {
                    showUpdateDialog(newVersionResponse.getUpgradeType(), newVersionResponse.getUrlAddress(), newVersionResponse.getUpgradeMessage());
                } else {
                    Toast.makeText(SettingsActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LoadingDialog.getInstance(SettingsActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(SettingsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Type 2 gives an optional update with install and cancel buttons; install opens the URL and
     * then dismisses. Type 3 gives install only and never dismisses, so the dialog stays up. Any
     * other value shows an up-to-date title with a confirm button.
     */
    public void showUpdateDialog(int upgradeType, final String url, String update_message) {
        // The dialog is built only on the first call; later calls show the cached dialog and
        // ignore new arguments, including a different type or URL.
        if (updateDialog == null) {
            IosAlertDialog.IosAlertDialogBuilder builder = new IosAlertDialog.IosAlertDialogBuilder(this);
            builder.setTitleColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(false);
            if (upgradeType == 2) {
                //建议更新
                builder.setTitle("版本更新提示")
                        .setMessage(update_message)
                        .setNegativeButton("立即安装", (dialog, view) -> {
                            openBrowser(url);
                            updateDialog.dismiss();
                        })
                        .setPositiveButton("取消", (dialog, view) -> updateDialog.dismiss())
                        .setPositiveButtonColor(getResources().getColor(R.color.color_394262));
            } else if (upgradeType == 3) {
                //强制更新
                builder.setTitle("版本更新提示")
                        .setMessage(update_message)
                        .setNegativeButton("立即安装", (dialog, view) -> openBrowser(url));
            } else {
                //无新版本或不更新
                builder.setTitle("当前已经是最新版本无需更新")
                        .setNegativeButton("确定", (dialog, view) -> updateDialog.dismiss());
            }
            updateDialog = builder.build();
            // Returning true for KEYCODE_BACK consumes the back key, so only the dialog's own
            // buttons can close it. In the type 3 dialog, no button does.
            updateDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        updateDialog.show();
    }

    private void openBrowser(String url) {
        // The URL goes to whichever installed app handles ACTION_VIEW. If none resolves,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }
}
