/*
 * Lists visit content categories. Each row shows a category name, a select-all icon and a
 * TagFlowLayout of that category's items, drawn by VisitCategoryAdapter. Selection state lives in
 * the beans themselves. Tapping the select-all area flips the category flag and copies it to every
 * item. Tapping a tag flips that one item, then sets the category flag to true only if all its
 * items are selected. After either change, notifyDataSetChanged rebinds the rows so the icons and
 * tags match the beans, which the caller can read from the list it passed in.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.calendar.VisitContentDetailsBean;
import com.lornerel.trialfield.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class VisitContentGroupAdapter extends BaseListAdapter<VisitContentDetailsBean> {
    public VisitContentGroupAdapter(Context context, List<VisitContentDetailsBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_visit_content_group;
    }

    @Override
    protected void bindView(View view, int position) {
        ImageView        parentStateView = (ImageView) findView(view, R.id.iv_parent_name);
        TextView         parentName      = (TextView) findView(view, R.id.tv_parent_name);
        View             selectAllLayout = findView(view, R.id.ll_select_all);
        TagFlowLayout    itemLayout      = (TagFlowLayout) findView(view, R.id.tag_flowlayout);
        VisitContentDetailsBean bean            = data.get(position);

        parentName.setText(bean.getCategory());
        // The listener is created anew on each bind and captures this row's bean, so a reused view
        // always acts on the bean it currently shows.
        selectAllLayout.setOnClickListener(v -> {
            if (bean.isSelected()) {
                bean.setSelected(false);
            } else {
                bean.setSelected(true);
            }
            // Must run after the flag changes, because selectAllItems copies the category's new
            // flag down to each item.
            selectAllItems(bean);
            notifyDataSetChanged();
        });
        if (bean.isSelected()) {
            parentStateView.setImageResource(R.mipmap.icon_selected_red);
        } else {
            parentStateView.setImageResource(R.mipmap.icon_selected_gray);
        }

        // A new tag adapter is built on each bind over the bean's item list, so the tags always
        // show the items' current flags.
        itemLayout.setAdapter(new VisitCategoryAdapter(context, bean.getItems()));
        itemLayout.setOnTagClickListener((tagView, tagPosition, parent) -> {
            if (bean.getItems().get(tagPosition).isSelected()) {
                bean.getItems().get(tagPosition).setSelected(false);
            } else {
                bean.getItems().get(tagPosition).setSelected(true);
            }
            // With three items, two of them selected, tapping the third makes all three selected
            // and marks the category. Deselecting any item afterwards clears the category flag
            // again.
            bean.setSelected(isAllItemsSelected(bean));
            notifyDataSetChanged();
            return false;
        });
    }


    /**
     * 判断该item的所有chid是否被选中
     */
    private boolean isAllItemsSelected(VisitContentDetailsBean bean) {
        // Stops at the first unselected item. An empty item list counts as all selected.
        for (VisitContentDetailsBean.ItemsBean itemsbean : bean.getItems()) {
            if (!itemsbean.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 选中或取消选中该item的所有子item
     */
    private void selectAllItems(VisitContentDetailsBean bean) {
        // Pushes the category's current flag to every item, so the caller sets that flag first.
        for (VisitContentDetailsBean.ItemsBean itemsbean : bean.getItems()) {
            itemsbean.setSelected(bean.isSelected());
        }
    }

}
