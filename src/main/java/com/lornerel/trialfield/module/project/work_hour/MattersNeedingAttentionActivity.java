/*
 * Loads and displays attention notes whose source depends on the "visitType" extra. initData maps
 * type 3 or 4 to the pmVisit/tip/{subjectId}/0/{type} endpoint and type 10 to
 * pmJobSubmit/saeReport/remind; other types leave requestUrl null. initListener starts an
 * automatic refresh whose listener calls loadData, and each pull-to-refresh repeats the request.
 * showResult picks the tip or remind text and toggles between content and empty state.
 */
package com.lornerel.trialfield.module.project.work_hour;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.project.MattersNeedingAttentionBean;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;

/**
 * 注意事项界面
 */
public class MattersNeedingAttentionActivity extends Base1Activity {

    private ImageView backButton;
    private TextView titleView;

    private String requestUrl;
    private int visitType;
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private TextView attentionText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_matters_needing_attention;
    }

    @Override
    public void initData() {
        super.initData();

        // -1 when the extra is absent, which falls into the default branch and leaves requestUrl
        // null.
        visitType = getIntent().getIntExtra("visitType", -1);
        // The id comes from the "subjectId" extra and is used only in the visit-tip URLs for types
        // 3 and 4.
        int visitId = getIntent().getIntExtra("subjectId", -1);
        switch (visitType) {
            case 3:
                requestUrl = "pmVisit/tip/" + visitId + "/" + 0 + "/" + visitType;
                break;
            case 4:
                requestUrl = "pmVisit/tip/" + visitId + "/" + 0 + "/" + visitType;
                break;
            case 10:
                requestUrl = "pmJobSubmit/saeReport/remind";
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();

        backButton = findViewById(R.id.iv_arrow_left_black);

        titleView = findViewById(R.id.tv_title);
        titleView.setText("注意事项");

        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.empty_layout);
        attentionText = findViewById(R.id.tv_planned_interview_matters_needing_attention);
    }

    @Override
    public void initListener() {
        super.initListener();

        backButton.setOnClickListener(v -> finish());

        refreshLayout.setOnRefreshListener(layout -> loadData());
        // Triggers the refresh listener at once, so the first load happens without a pull gesture.
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        HttpClient.getInstance().get(requestUrl, null, tag, "", new ResponseCallback<HttpResult<MattersNeedingAttentionBean>, MattersNeedingAttentionBean>() {
            @Override
            public void onData(MattersNeedingAttentionBean mattersNeedingAttentionBean) {
                showResult(mattersNeedingAttentionBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Stops the refresh animation after 50 ms and switches to the empty state, so a
                // failed load never shows stale content.
                refreshLayout.finishRefresh(50);
                emptyView.showEmpty();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MattersNeedingAttentionActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            public void showResult(MattersNeedingAttentionBean data) {
                refreshLayout.finishRefresh(50);

                // Content is shown only when the text the type displays is non-empty: tip for types
                // 3 and 4, remind otherwise. Other types than 3, 4 and 10 show an empty text.
                if (data != null && !TextUtils.isEmpty(visitType == 3 || visitType == 4 ? data.getTip() : data.getRemind())) {
                    emptyView.showContent();

                    // Type 10 shows the remind text; any other type passes the emptiness check
                    // using remind but sets no text here.
                    if (visitType == 3 || visitType == 4) {
                        attentionText.setText(data.getTip());
                    } else if (visitType == 10) {
                        attentionText.setText(data.getRemind());
                    }


                } else {
                    emptyView.showEmpty();
                }
            }
        });
    }
}
