/*
 * Shows the examination items for one project's follow-up visits, filtered by an arm and a visit
 * chosen from a single options picker. loadContent posts the shared params map, with the current
 * armCode and visitId, to visitContent/list. It then refills three lists from the response: arms
 * and visits feed the picker, and contents feed the list adapter. It runs on every onStart and
 * after each picker choice. The firstLoad flag lets only loads made before the first choice set
 * the default labels, so later reloads keep what the user picked.
 */
package com.lornerel.trialfield.module.project;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.VisitContentBean;
import com.lornerel.commonlibrary.bean.calendar.VisitContentDetailsBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.home.adapter.VisitContentGroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowUpExaminationActivity extends Base1Activity {

    private ImageView closeIcon;
    private AutoListView listView;
    private TextView followUpNameView;
    private TextView visitsNameView;
    private FrameLayout followUpContainer;
    private ImageView followUpArrow;
    private FrameLayout visitsContainer;
    private ImageView visitsArrow;

    private OptionsPickerView picker;

    private VisitContentGroupAdapter adapter;
    private Map<String, Object> params = new HashMap<>();
    private List<VisitContentBean.PmArmsBean> armList = new ArrayList<>();
    private List<VisitContentBean.VisitsBean> visitList = new ArrayList<>();
    /**
     * Each list is the same instance for the whole activity. Loads clear and refill it, so the
     * adapter and the picker keep valid references.
     */
    private List<VisitContentDetailsBean> contentList = new ArrayList<>();

    /**
     * The first request sends an empty armCode and visitId 0, because nothing has been picked yet.
     */
    private String armCode = "";
    private int projectId = 0;
    private int visitId = 0;

    private boolean firstLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_up_examination;
    }

    @Override
    public void initView() {
        super.initView();
        // Defaults to -1 when the extra is missing; the value stays fixed for every later request.
        projectId = getIntent().getIntExtra("project_id", -1);

        params.put("projectId", projectId);
    }

    @Override
    public void initData() {
        super.initData();

        closeIcon = (ImageView) findViewById(R.id.iv_arrow_left_black);

        TextView titleNameView = (TextView) findViewById(R.id.tv_title);
        titleNameView.setText("随访检查项");

        closeIcon.setImageResource(R.mipmap.icon_close_white);
        followUpNameView = (TextView) findViewById(R.id.tv_follow_up_name);
        visitsNameView = (TextView) findViewById(R.id.tv_visits_name);

        listView = (AutoListView) findViewById(R.id.list_view);
        followUpContainer = (FrameLayout) findViewById(R.id.fl_follow_up);
        followUpArrow = (ImageView) findViewById(R.id.icon_arrow_list_down);
        visitsContainer = (FrameLayout) findViewById(R.id.fl_visits);
        visitsArrow = (ImageView) findViewById(R.id.icon_arrow_list_down_visits);

        adapter = new VisitContentGroupAdapter(this, contentList);
        listView.setAdapter(adapter);

        initPicker();
    }

    public void initPicker() {
        // One picker serves both selectors. The view passed to show comes back as v, and its id
        // tells which list options1 indexes. Choosing a visit also overwrites armCode with that
        // visit's arm. For example, a visit with id 7 in arm "A" sends armCode "A" and visitId 7.
        picker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            if (v.getId() == R.id.fl_follow_up) {
                VisitContentBean.PmArmsBean bean = armList.get(options1);
                armCode = bean.getArmCode();
                followUpNameView.setText(bean.getPickerViewText());
            } else if (v.getId() == R.id.fl_visits) {
                VisitContentBean.VisitsBean bean = visitList.get(options1);
                armCode = bean.getArmCode();
                visitId = bean.getId();
                visitsNameView.setText(bean.getPickerViewText());
            }

            // Cleared before reloading so that the response does not reset the labels to the first
            // entries.
            firstLoad = false;
            loadContent();
        })
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))//标题背景颜色
                .setOutSideCancelable(true)
                .setSubmitColor(getResources().getColor(R.color.color_394262))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.color_8a98a5))//取消按钮文字颜色
                .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                .setContentTextSize(16)//滚轮文字大小
                .setTextColorCenter(getResources().getColor(R.color.color_394262))//设置选中项文字颜色
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the activity comes back to the foreground, not only at creation, so the
        // content is fetched again whenever the screen becomes visible.
        loadContent();
    }

    @Override
    public void initListener() {
        super.initListener();

        closeIcon.setOnClickListener(v -> finish());
        followUpContainer.setOnClickListener(v -> {
            if (!CollectionUtils.isListEmpty(armList)) {
                // setPicker swaps in the arm options just before the picker is shown; when the
                // list is empty, nothing opens.
                picker.setPicker(armList);
                picker.show(followUpContainer);
            }
        });
        visitsContainer.setOnClickListener(v -> {
            if (!CollectionUtils.isListEmpty(visitList)) {
                picker.setPicker(visitList);
                picker.show(visitsContainer);
            }
        });
    }

    /**
     * 获取随访记录内容
     */
    public void loadContent() {
        // Written before each post so the request carries the latest picks; projectId was put once
        // in initView.
        params.put("armCode", armCode);
        params.put("visitId", visitId);

        HttpClient.getInstance().post("visitContent/list", params, tag, "", new ResponseCallback<HttpResult<VisitContentBean>, VisitContentBean>() {
            @Override
            public void onSuccess(VisitContentBean result) {
                onContentLoaded(result);
            }

            public void onContentLoaded(VisitContentBean bean) {
                List<VisitContentBean.PmArmsBean> armLists = bean.getPmArms();
                // Arms are cleared and refilled from the response. The container is hidden when
                // the response has none, and on a first load the label shows the first arm's name.
                if (!CollectionUtils.isListEmpty(armList)) {
                    armList.clear();
                }

                if (!CollectionUtils.isListEmpty(armLists)) {
                    armList.addAll(armLists);
                }

                if (CollectionUtils.isListEmpty(armLists)) {
                    followUpContainer.setVisibility(View.GONE);
                } else {
                    followUpContainer.setVisibility(View.VISIBLE);

                    if (firstLoad) {
                        followUpNameView.setText(armLists.get(0).getArmName());
                    }
                }


                // Visits follow the same pattern, except that the emptiness check and the default
                // label use the refilled visitList rather than the response list.
                List<VisitContentBean.VisitsBean> visitLists = bean.getVisits();
                if (!CollectionUtils.isListEmpty(visitList)) {
                    visitList.clear();
                }

                if (!CollectionUtils.isListEmpty(visitLists)) {
                    visitList.addAll(visitLists);
                }

                if (CollectionUtils.isListEmpty(visitList)) {
                    visitsContainer.setVisibility(View.GONE);
                } else {
                    visitsContainer.setVisibility(View.VISIBLE);

                    if (firstLoad) {
                        visitsNameView.setText(visitList.get(0).getPickerViewText());
                    }
                }

                // Content items are replaced the same way, and notifyDataSetChanged then redraws
                // the list.
                List<VisitContentDetailsBean> list = bean.getPmVisitContents();
                if (!CollectionUtils.isListEmpty(contentList)) {
                    contentList.clear();
                }

                if (!CollectionUtils.isListEmpty(list)) {
                    contentList.addAll(list);
                }

                adapter.notifyDataSetChanged();
            }

            // On failure nothing changes, so the previous lists and labels stay on screen.
            @Override
            public void onFailure(int status, String result) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests posted with this activity's tag once the screen is destroyed.
        HttpClient.getInstance().cancelTag(tag);
    }

}
