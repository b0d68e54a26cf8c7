package com.lornerel.commonlibrary.base;

import android.view.View;

/**
 * Item click that also says which part of the item was clicked.
 */
public interface OnItemTagClickListener {
    void onItemTagClick(View view, int position, String tag);
}
