/*
 * Shows the ethics document names as rows that toggle on tap and, on confirm, posts the selected
 * rows over EventBus as a KeyValue keyed "select_doc" before closing. The list holds a header row
 * of type 101, then one row per array entry, with the last entry marked type 102;
 * EthicSubmitActivity reads that type to use an item's extra content in place of its name.
 */
package com.lornerel.trialfield.module.project.work_hour;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.adapter.WorkHourTypeAdapter;
import com.lornerel.trialfield.module.project.work_hour.bean.WorkHourType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EthicSubmitSelectDocActivity extends Base1Activity {

    private TextView titleView;
    private ImageView titleIcon;
    private RecyclerView docRecyclerView;
    private WorkHourTypeAdapter docAdapter;
    private List<WorkHourType> docItems = new ArrayList<>();
    private List<WorkHourType> selectedDocs = new ArrayList<>();

    @Override
    public void initParams() {
        super.initParams();
        // Both ids fall back to 1 when the intent lacks the extra.
        int projectId = getIntent().getIntExtra("project_id", 1);
        int siteId = getIntent().getIntExtra("site_id", 1);
        String[] stringArray = getResources().getStringArray(R.array.ethic_doc_array);
        // header row (type 101), the last document is of type 102
        docItems.add(new WorkHourType("请选择递交材料名称（可多选）", 101));
        for (int i = 0; i < stringArray.length; i++) {
            // Only the final array entry becomes type 102; an empty array adds just the header.
            if (i == stringArray.length - 1) {
                docItems.add(new WorkHourType(stringArray[i], 102));
            } else {
                docItems.add(new WorkHourType(stringArray[i]));
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        titleView = findViewById(R.id.tv_title);
        titleView.setText("伦理材料");
        titleIcon = findViewById(R.id.iv_common_title_icon);
        titleIcon.setVisibility(View.VISIBLE);
        docRecyclerView = findViewById(R.id.rv_recyclerView);
        docRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        docAdapter = new WorkHourTypeAdapter(this, docItems);
        docRecyclerView.setAdapter(docAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());
        titleIcon.setOnClickListener(v -> confirmSelection()
        );

        docAdapter.setListener((v, position) -> {
            // Flips the tapped row's selection and redraws only that row.
            docItems.get(position).setSelected(!docItems.get(position).isSelected());
            docAdapter.notifyItemChanged(position);
        });
    }

    private void confirmSelection() {
        // A second tap before the screen closes posts the same selection, not a doubled one.
        selectedDocs.clear();
        for (WorkHourType item : docItems) {
            if (item.isSelected())
                selectedDocs.add(item);
        }
        // An empty selection posts nothing, so the form keeps its previous document text; the
        // screen closes either way.
        if (!CollectionUtils.isListEmpty(selectedDocs)) {
            EventBus.getDefault().post(new KeyValue("select_doc", selectedDocs));
        }
        finish();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_ethic_submit_select_doc;
    }
}
