/*
 * Binds ResearcherBean entries into list rows through BaseListAdapter's getLayoutId and bindView
 * hooks. Each row shows a fixed researcher icon, the name, the medical title optionally followed
 * by the educational title, and a line with the PI and Sub-I counts. Its header block takes one of
 * five background drawables picked by position.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.project.ResearcherBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class ResearcherAdapter extends BaseListAdapter<ResearcherBean> {

    public ResearcherAdapter(Context context, List<ResearcherBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_project_researcher_list;
    }

    @Override
    protected void bindView(View view, int position) {
        RelativeLayout relativeLayout = (RelativeLayout) findView(view, R.id.line1);
        ImageView ivAvatar = (ImageView) findView(view, R.id.iv_avater);
        TextView tvResearcherName = (TextView) findView(view, R.id.tv_researcher_name);
        TextView tvResearcherJobName = (TextView) findView(view, R.id.tv_researcher_job_name);
        TextView tvResearcherPsSubi = (TextView) findView(view, R.id.tv_researcher_pi_subi);

        // The background repeats every five rows: position 13 gives 13 % 5 = 3, the fourth
        // drawable; a non-negative position always matches one branch, so recycled views are
        // always repainted.
        if (position % 5 == 0) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_2d7ace));
        } else if (position % 5 == 1) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_5467bd));
        } else if (position % 5 == 2) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_39a6b7));
        } else if (position % 5 == 3) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_56c9aa));
        } else if (position % 5 == 4) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_82ca88));
        }

        ResearcherBean bean = data.get(position);

        // The same icon is used for every researcher; the bean supplies no image here.
        ivAvatar.setImageResource(R.mipmap.icon_researcher);
        tvResearcherName.setText(bean.getName());

        // An empty or null educational title shows the medical title alone; otherwise the two are
        // joined with "/", as in "medical/educational".
        if (TextUtils.isEmpty(bean.getTitleEducationalName())) {
            tvResearcherJobName.setText(bean.getTitleMedicalName());
        } else {
            tvResearcherJobName.setText(bean.getTitleMedicalName() + "/" + bean.getTitleEducationalName());
        }

        // The two counts are concatenated as returned, separated by two spaces after the labels.
        tvResearcherPsSubi.setText("PI指数："+bean.getPiCount() +"  Sub-I指数："+bean.getSubICount());

    }
}
