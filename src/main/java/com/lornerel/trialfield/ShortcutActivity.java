/*
 * Presents a blurred overlay with three shortcuts that open the screens for adding a follow-up, a
 * cooperation or a subject. initData finds the views and points the blurring view at the content
 * layout, and initListener wires the close icon and the three tiles.
 */
package com.lornerel.trialfield;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.view.BlurringView;
import com.lornerel.trialfield.module.subjects.AddCooperationActivity;
import com.lornerel.trialfield.module.subjects.AddFollowUpActivity;
import com.lornerel.trialfield.module.subjects.AddSubjectsActivity;

public class ShortcutActivity extends Base1Activity {
    private BlurringView blurringView;
    private FrameLayout contentLayout;
    private LinearLayout followUpLayout;
    private LinearLayout cooperationLayout;
    private LinearLayout subjectsLayout;
    private ImageView closeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shortcut;
    }

    @Override
    public void initData() {
        super.initData();
        contentLayout = findViewById(R.id.content);
        blurringView = findViewById(R.id.blurring_view);
        // The blurring view is given contentLayout as the view whose content it blurs.
        blurringView.setBlurredView(contentLayout);
        followUpLayout = findViewById(R.id.ll_follow_up);
        cooperationLayout = findViewById(R.id.ll_cooperation);
        subjectsLayout = findViewById(R.id.ll_subjects);
        closeView = findViewById(R.id.iv_close);
    }

    @Override
    public void initListener() {
        super.initListener();
        closeView.setOnClickListener(v->finish());
        // Each tile starts its target screen and then finishes this overlay, so going back from
        // the new screen does not return to the shortcut sheet.
        followUpLayout.setOnClickListener(v->{
            Intent intent = new Intent(this, AddFollowUpActivity.class);
            startActivity(intent);
            finish();
        });
        cooperationLayout.setOnClickListener(v->{
            Intent intent = new Intent(this, AddCooperationActivity.class);
            startActivity(intent);
            finish();
        });
        subjectsLayout.setOnClickListener(v->{
            Intent intent = new Intent(this, AddSubjectsActivity.class);
            startActivity(intent);
            finish();
        });
    }
}
