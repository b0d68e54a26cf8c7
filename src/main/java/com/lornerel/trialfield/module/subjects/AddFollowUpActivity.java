/*
 * Form screen for adding a follow-up: it binds six labelled rows plus the title bar, sets the
 * title text and shows the title action icon. A single options picker is built once and opened
 * anchored to whichever row was tapped; its callback receives that anchor and compares its id to
 * tell the rows apart. The back arrow closes the screen and the title icon calls onTitleIconClick.
 * initListener relies on the views bound in initData, so initData must run first.
 */
package com.lornerel.trialfield.module.subjects;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.Map;

public class AddFollowUpActivity extends Base1Activity {
    private LinearLayout projectLayout, centreLayout, subjectLayout, visitCycleLayout, visitStateLayout, visitDateLayout;
    private TextView projectNameView, centreNameView, subjectNameView, visitCycleView, visitStateView, visitDateView;
    private ImageView backIcon, titleIcon;
    private TextView titleView;
    private OptionsPickerView optionsPicker;
    private Map<String, Object> params = new HashMap<>();

    @Override
    public void initData() {
        super.initData();
        projectLayout = findViewById(R.id.ll_project_name);
        projectNameView = findViewById(R.id.tv_project_name);

        centreLayout = findViewById(R.id.ll_centre_name);
        centreNameView = findViewById(R.id.tv_centre_name);

        subjectLayout = findViewById(R.id.ll_subject_name);
        subjectNameView = findViewById(R.id.tv_subject_name);

        visitCycleLayout = findViewById(R.id.ll_visit_cycle);
        visitCycleView = findViewById(R.id.tv_visit_cycle);

        visitStateLayout = findViewById(R.id.ll_visit_state);
        visitStateView = findViewById(R.id.tv_visit_state);

        visitDateLayout = findViewById(R.id.ll_visit_date);
        visitDateView = findViewById(R.id.tv_visit_date);

        backIcon = findViewById(R.id.iv_arrow_left_black);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("新增随访");
        titleIcon = findViewById(R.id.iv_common_title_icon);
        titleIcon.setVisibility(View.VISIBLE);

        initOptionsPicker();
    }

    /**
     * One picker serves every row because show(anchor) hands the tapped row back to the callback
     * as v, so branching on v's id replaces separate pickers.
     */
    public void initOptionsPicker(){
        optionsPicker = new OptionsPickerBuilder(this, (int options1, int options2, int options3, View v) -> {
            if (v.getId() == R.id.ll_project_name || v.getId() == R.id.ll_centre_name || v.getId() == R.id.ll_subject_name ||
                    v.getId() == R.id.ll_visit_cycle || v.getId() == R.id.ll_visit_state){

            }else if (v.getId() == R.id.ll_identity){

            }
        }).setCancelText("取消")
                .setSubmitText("确认")
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))
                .setOutSideCancelable(true)
                .setSubmitColor(getResources().getColor(R.color.color_394262))
                .setCancelColor(getResources().getColor(R.color.color_8a98a5))
                .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                .setContentTextSize(16)
                .setTextColorCenter(getResources().getColor(R.color.color_394262))
                .build();
    }

    @Override
    public void initListener() {
        super.initListener();
        backIcon.setOnClickListener(v -> finish());
        titleIcon.setOnClickListener(v -> onTitleIconClick());
        projectLayout.setOnClickListener(v -> {
            optionsPicker.show(projectLayout);
        });
        centreLayout.setOnClickListener(v -> optionsPicker.show(centreLayout));
        subjectLayout.setOnClickListener(v -> optionsPicker.show(subjectLayout));
        visitCycleLayout.setOnClickListener(v -> optionsPicker.show(visitCycleLayout));
        visitStateLayout.setOnClickListener(v -> optionsPicker.show(visitStateLayout));
        // The visit date row opens the same options picker as the other rows, not a date picker.
        visitDateLayout.setOnClickListener(v -> optionsPicker.show(visitDateLayout));
    }

    private void onTitleIconClick() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_follow_up;
    }
}
