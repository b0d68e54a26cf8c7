/*
 * Static screen that shows a fixed title and the app version and closes when the back arrow is
 * tapped.
 */
package com.lornerel.trialfield.module.tool;

import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.trialfield.R;

public class AboutUsActivity extends Base1Activity{

    private ImageView backButton;
    private TextView titleText;
    private TextView versionText;

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("关于我们");
        versionText = findViewById(R.id.tv_version_name);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The version label is filled here rather than in initView, so it uses whatever
        // AppConfig.versionName holds when listeners are set up. It relies on initView having
        // already found versionText and backButton.
        versionText.setText("V " + AppConfig.versionName);
        backButton.setOnClickListener(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
