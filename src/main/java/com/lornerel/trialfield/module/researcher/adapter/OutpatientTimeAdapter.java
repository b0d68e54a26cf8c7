/*
 * Binds each outpatient entry to a row showing "hospital (department)" and three lines for
 * morning, noon and afternoon slots. The entry's list holds one inner list of slot texts per time
 * of day, at indexes 0 to 2. Each text becomes a cell that shares its line's width equally with
 * the others. A cell with text is marked in red, and an empty one is left white.
 */
package com.lornerel.trialfield.module.researcher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.project.ResearcherOutPatientBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;

import java.util.List;

public class OutpatientTimeAdapter extends BaseListAdapter<ResearcherOutPatientBean.OutpatientsBean> {
    public OutpatientTimeAdapter(Context context, List<ResearcherOutPatientBean.OutpatientsBean> list) {
        super(context, list);
    }

    @Override
    protected void bindView(View view, int position) {
        ResearcherOutPatientBean.OutpatientsBean bean = data.get(position);

        TextView siteNameView = findView(view, R.id.tv_site_name);

        LinearLayout morningLayout = findView(view, R.id.ll_morning);
        LinearLayout noonLayout = findView(view, R.id.ll_noon);
        LinearLayout afternoonLayout = findView(view, R.id.ll_afternoon);

        siteNameView.setText(bean.getHospitalName() + "（" + bean.getDepartmentName() + "）");

        // Because row views are reused, every line is stripped back to its first child before new
        // cells are added; without this, cells from an earlier binding would pile up. For example,
        // a line with a label and four old cells has 5 children, so 4 are removed starting at
        // index 1.
        morningLayout.removeViews(1, morningLayout.getChildCount() - 1);
        noonLayout.removeViews(1, noonLayout.getChildCount() - 1);
        afternoonLayout.removeViews(1, afternoonLayout.getChildCount() - 1);

        if (!CollectionUtils.isListEmpty(bean.getList())) {
            for (int i = 0; i < bean.getList().size(); i++) {
                for (int j = 0; j < bean.getList().get(i).size(); j++) {
                    TextView textView = createSlotView(bean.getList().get(i).get(j));

                    // Inner lists beyond index 2 are skipped.
                    if (i == 0) {
                        morningLayout.addView(textView);
                    } else if (i == 1) {
                        noonLayout.addView(textView);
                    } else if (i == 2) {
                        afternoonLayout.addView(textView);
                    }
                }
            }
        }
    }

    @NonNull
    private TextView createSlotView(String s) {
        TextView textView = new TextView(context);
        textView.setText(s);
        if (!TextUtils.isEmpty(s)) {
            textView.setMaxLines(2);
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ec5248));
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));
        }
        // Width 0 with weight 1 splits the line evenly: four cells each take a quarter of the
        // space not used by the first child.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_researcher_outpatient_time;
    }


}
