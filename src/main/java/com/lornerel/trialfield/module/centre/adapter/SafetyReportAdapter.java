/*
 * Shows drug-safety reports grouped by department in a plain BaseAdapter. Each row is a newly
 * inflated sae_report_list_item carrying the department name. Under it goes one
 * sae_report_sub_list_item per non-null entry of the bean's list, each handed to an
 * ExpandTextViewLayout with its branch name and data. The ViewHolder only looks up the two views
 * of the fresh row.
 */
package com.lornerel.trialfield.module.centre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.DrugSafetyListBean;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.view.ExpandTextViewLayout;

import java.util.List;

public class SafetyReportAdapter extends BaseAdapter{

    private List<DrugSafetyListBean> items;
    private Context context;
    private LayoutInflater inflater;

    public SafetyReportAdapter(Context mContext, List<DrugSafetyListBean> list) {
        this.context = mContext;
        this.items = list;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so ll_content starts with no sub-rows and the loop
        // below adds each entry once per bind.
        convertView = inflater.inflate(R.layout.sae_report_list_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        DrugSafetyListBean item = items.get(position);

        holder.departmentName.setText(item.getDepartment());

        // A null or empty list leaves the row with just the department name. Null entries inside
        // the list are skipped, so the number of sub-rows can be smaller than the list size.
        if (item.getList() != null && !item.getList().isEmpty()){
            for ( int i=0; i<item.getList().size(); i++ ){
                if (item.getList().get(i) != null){
                    View subView = LayoutInflater.from(context).inflate(R.layout.sae_report_sub_list_item,null);

                    ExpandTextViewLayout expandTextViewLayout = (ExpandTextViewLayout) subView.findViewById(R.id.expand_textview_layout);
                    expandTextViewLayout.setSubName(item.getList().get(i).getBranch());
                    expandTextViewLayout.setData(item.getList().get(i));

                    holder.contentLayout.addView(subView);
                }
            }

        }



        return convertView;
    }

    class ViewHolder{
        private LinearLayout contentLayout;
        private TextView departmentName;

        public ViewHolder ( View view){
            departmentName = (TextView) view.findViewById(R.id.text_parent_name);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        }
    }
}
