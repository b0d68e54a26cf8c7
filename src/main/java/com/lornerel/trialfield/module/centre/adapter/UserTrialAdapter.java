/*
 * Binds ClinicalResearchListBean.UserTrialsBean entries to item_clinical_research_list. The
 * popular trial title, PI names, drug names and a labelled indication go into four TextViews. The
 * ll_trail_bg background is picked from five drawables by row position, in the same order
 * ResearcherAdapter uses, so both lists share one colour cycle.
 */
package com.lornerel.trialfield.module.centre.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.ClinicalResearchListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class UserTrialAdapter extends BaseListAdapter<ClinicalResearchListBean.UserTrialsBean> {

    public UserTrialAdapter(Context context, List<ClinicalResearchListBean.UserTrialsBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_clinical_research_list;
    }

    @Override
    protected void bindView(View vi, int position) {
        ClinicalResearchListBean.UserTrialsBean dataBean = data.get(position);
        // ll_trail_bg is the only view restyled per row; the text views keep the colours set by
        // the layout.
        LinearLayout llTrailBg = (LinearLayout) findView(vi,R.id.ll_trail_bg);
        TextView tvTrialName = (TextView) findView(vi,R.id.tv_trial_name);
        TextView tvTrialPerson = (TextView) findView(vi,R.id.tv_trial_person);
        TextView tvTrialDrugName = (TextView) findView(vi,R.id.tv_trial_drug_name);
        TextView tvIndicationName = (TextView) findView(vi,R.id.tv_indication_name);
        tvTrialName.setText(dataBean.getTrialTitlePopular());
        tvTrialPerson.setText(dataBean.getPiNames());
        tvTrialDrugName.setText(dataBean.getDrugsName());
        // Only the indication gets a text label; the PI and drug names are written bare.
        tvIndicationName.setText("适应症："+dataBean.getIndication());

        // Position modulo 5 picks the background, so the pattern repeats every five rows.
        // Positions 0, 5 and 10 get the 2d7ace drawable, while position 13 gives 3 and the 56c9aa
        // one.
        int i = position % 5 ;

        switch (i){
            case 0:
                llTrailBg.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_2d7ace));
                break;
            case 1:
                llTrailBg.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_5467bd));
                break;
            case 2:
                llTrailBg.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_39a6b7));
                break;
            case 3:
                llTrailBg.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_56c9aa));
                break;
            case 4:
                llTrailBg.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_82ca88));
                break;
        }
    }
}
