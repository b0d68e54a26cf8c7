/*
 * Turns visit item beans into tag views for a FlowLayout, where each tag shows a formatted name
 * and a red or gray tick icon depending on isSelected.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.calendar.VisitContentDetailsBean;
import com.lornerel.trialfield.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class VisitCategoryAdapter extends TagAdapter{

    private Context context;

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // The cast means the data list must hold VisitContentDetailsBean.ItemsBean objects.
        return createItemView(parent,position,(VisitContentDetailsBean.ItemsBean)o);
    }


    /**
     * Leaves context null, while createItemView inflates with context, so only the two-argument
     * constructor can render items.
     */
    public VisitCategoryAdapter(List datas) {
        super(datas);
    }

    public VisitCategoryAdapter(Context mContext,List<VisitContentDetailsBean.ItemsBean> datas){
        super(datas);
        this.context = mContext;
    }

    public View createItemView(FlowLayout parent,int position,VisitContentDetailsBean.ItemsBean bean){
        View view = LayoutInflater.from(context).inflate(R.layout.item_visit_category_list,parent,false);

        ImageView categoryIcon = (ImageView)view.findViewById(R.id.iv_category_name);
        TextView nameText = (TextView)view.findViewById(R.id.tv_category_name);

        nameText.setText(formatName(bean.getItemEn(),bean.getItemCn()));

        if (bean.isSelected()){
            categoryIcon.setImageResource(R.mipmap.icon_selected_red);
        }else{
            categoryIcon.setImageResource(R.mipmap.icon_selected_gray);
        }
        return view;
    }

    /**
     * Joins the English key and Chinese value with full-width brackets: "ECG" and "X" give
     * "ECG（X）". If one is empty, the other is returned alone; if both are empty, value is
     * returned.
     */
    public String formatName(String key,String value){
        String nameText = "";

        if (TextUtils.isEmpty(key)){
            nameText = value;
        }else if(TextUtils.isEmpty(value)){
            nameText = key;
        }else{
            nameText = key + "（" + value + "）";
        }

        return nameText;
    }
}
