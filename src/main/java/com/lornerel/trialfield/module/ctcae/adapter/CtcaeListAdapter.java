/*
 * Binds each CtcaeListBean category to a row of item_language_list and shows its soc name in the
 * language fixed at construction. CtcaeListFragment builds it with its type argument and the list
 * it later refills, then calls notifyDataSetChanged. There is no setter, so an adapter made with
 * the two-argument constructor keeps a null language and never sets row text.
 */
package com.lornerel.trialfield.module.ctcae.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.ctcae.bean.CtcaeListBean;

import java.util.List;

public class CtcaeListAdapter extends BaseListAdapter<CtcaeListBean> {

    private String language;

    public CtcaeListAdapter(Context context, List<CtcaeListBean> datas) {
        super(context, datas);
    }

    public CtcaeListAdapter(Context context, List<CtcaeListBean> datas, String language) {
        super(context, datas);
        this.language = language;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_language_list;
    }

    @Override
    protected void bindView(View view, int position) {
        // language is read on every bind. Only "cn", "en" and "jp" set text. Any other code, null
        // too, leaves a recycled row showing its previous text.
        CtcaeListBean category = data.get(position);
        TextView nameTv = (TextView) findView(view, R.id.tv_item_name);
        if ("cn".equals(language)) {
            nameTv.setText(category.getSocCn());
        } else if ("en".equals(language)) {
            nameTv.setText(category.getSocEn());
        } else if ("jp".equals(language)) {
            nameTv.setText(category.getSocJp());
        }
    }
}
