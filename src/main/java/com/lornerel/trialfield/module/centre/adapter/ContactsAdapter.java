package com.lornerel.trialfield.module.centre.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.ContactsBean;
import com.lornerel.trialfield.R;

import java.util.List;

/**
 * List adapter for contacts; the type string decides the role label on every row.
 */
public class ContactsAdapter extends BaseListAdapter<ContactsBean> {
    private String type;

    public ContactsAdapter(Context context, List<ContactsBean> list) {
        super(context, list);
    }

    /**
     * The type is expected to be "SiteContacts" or "EthicContacts"; bindView compares it with
     * equals, so a null type (the two-argument constructor) sets no label.
     */
    public ContactsAdapter(Context context, List<ContactsBean> list, String type) {
        super(context, list);
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_contacts_list;
    }

    @Override
    protected void bindView(View vi, int position) {

        ContactsBean contactsBean = data.get(position);
        TextView tvContactType = (TextView) findView(vi, R.id.tv_contact_type);
        TextView tvName = (TextView) findView(vi, R.id.tv_contact_name);
        // Only these two type values set the role label; any other value, null too, leaves it
        // untouched.
        if ("SiteContacts".equals(type)){
            tvContactType.setText("机构老师");
        }else if ("EthicContacts".equals(type)){
            tvContactType.setText("伦理老师");
        }
        tvName.setText(contactsBean.getName());

    }
}
