/*
 * Binds each CtcaeSubListBean to a row of item_language_list and writes its term, in the language
 * held in the language field, into tv_item_name. The language comes from the three-argument
 * constructor or from setLanguage. The two-argument constructor leaves it null, so bindView sets
 * no text until setLanguage is called.
 */
package com.lornerel.trialfield.module.ctcae.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.ctcae.bean.CtcaeSubListBean;

import java.util.List;

public class CtcaeItemAdapter extends BaseListAdapter<CtcaeSubListBean> {

    private String language;

    public CtcaeItemAdapter(Context context, List<CtcaeSubListBean> datas) {
        super(context, datas);
    }

    public CtcaeItemAdapter(Context context, List<CtcaeSubListBean> datas, String language) {
        super(context, datas);
        this.language = language;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_language_list;
    }

    @Override
    protected void bindView(View view, int position) {
        CtcaeSubListBean term = data.get(position);
        TextView nameTv = (TextView) findView(view, R.id.tv_item_name);
        // Only "cn", "en" and "jp" set text. Any other code, null too, leaves whatever a recycled
        // row last showed.
        if ("cn".equals(language)) {
            nameTv.setText(term.getTermCn());
        } else if ("en".equals(language)) {
            nameTv.setText(term.getTermEn());
        } else if ("jp".equals(language)) {
            nameTv.setText(term.getTermJp());
        }
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old text until they
     * are bound again.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
