/*
 * Turns a list of visit content items into tag views for a FlowLayout. getView casts each item and
 * passes it to createItemView, which inflates one row, sets its label from formatItemName and
 * picks a red or gray icon from the item's selected flag.
 */
package com.lornerel.trialfield.module.subjects.adapter;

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

public class VisitCategoryAdapter extends TagAdapter
{
    private Context context;

    public VisitCategoryAdapter( List datas )
    {
        super( datas );
    }


    public VisitCategoryAdapter( Context context, List<VisitContentDetailsBean.ItemsBean> datas )
    {
        super( datas );
        this.context = context;
    }

    @Override
    public View getView( FlowLayout parent, int position, Object o )
    {
        // Every entry in the list must be an ItemsBean for this cast to succeed.
        return createItemView( parent, position, ( VisitContentDetailsBean.ItemsBean ) o );
    }

    public View createItemView( FlowLayout parent, int position, VisitContentDetailsBean.ItemsBean orgItem )
    {
        View inflate = LayoutInflater.from( context ).inflate( R.layout.item_visit_category_sub_list, parent, false );
        ImageView iconIv = ( ImageView ) inflate.findViewById( R.id.iv_category_name );
        TextView tvTitle = ( TextView ) inflate.findViewById( R.id.tv_category_name );
        String itemEn = orgItem.getItemEn();
        String itemCn = orgItem.getItemCn();
        tvTitle.setText( formatItemName( itemEn, itemCn ) );
        if ( orgItem.isSelected() )
        {
            iconIv.setImageResource( R.mipmap.icon_selected_red );
        } else
        {
            iconIv.setImageResource( R.mipmap.icon_selected_gray );
        }
        return inflate;
    }

    public String formatItemName( String itemEn, String itemZn )
    {
        // Uses whichever name is present. English "A" with an empty Chinese name gives "A". Both
        // names set gives "A(B)". An empty English name returns the Chinese name as it is, even if
        // that is also empty.
        return TextUtils.isEmpty( itemEn ) ? itemZn : TextUtils.isEmpty( itemZn ) ? itemEn : itemEn + "(" + itemZn + ")";
    }
}
