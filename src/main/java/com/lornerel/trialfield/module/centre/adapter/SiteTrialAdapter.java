/*
 * Binds ClinicalResearchListBean.SiteTrialsBean entries to item_clinical_research_other_list. It
 * shows the professional trial title, plus one line that puts the PI names and the drug names
 * after their labels.
 */
package com.lornerel.trialfield.module.centre.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.ClinicalResearchListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class SiteTrialAdapter extends BaseListAdapter<ClinicalResearchListBean.SiteTrialsBean> {

    public SiteTrialAdapter(Context context, List<ClinicalResearchListBean.SiteTrialsBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.item_clinical_research_other_list;
    }

    @Override
    protected void bindView(View vi, int position) {
        ClinicalResearchListBean.SiteTrialsBean dataBean = data.get(position);
        TextView tvTrialName = (TextView) findView(vi,R.id.tv_trial_name);
        TextView tvTrialDesc = (TextView) findView(vi,R.id.tv_trial_desc);
        tvTrialName.setText(dataBean.getTrialTitleProfessional());
        // PI names and drug names share one TextView, separated by four spaces, and each label
        // ends in a full-width colon.
        tvTrialDesc.setText("PI："+dataBean.getPiNames()+"    试验药物："+dataBean.getDrugsName());
    }
}
