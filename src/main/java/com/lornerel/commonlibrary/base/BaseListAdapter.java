/*
 * ListView adapter that counts and returns items straight from the list passed in, inflates
 * getLayoutId() only when the ListView offers no recycled row, and hands every row to bindView to
 * be filled.
 */
package com.lornerel.commonlibrary.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over the caller's own list (kept as the same instance, so changes to it show
 * after notifyDataSetChanged).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View convertView, int position);

    protected <V extends View> V findView(View parent, int id) {
        return parent.findViewById(id);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever bindView last set on it, so bindView has to reset every
        // view it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        }
        bindView(convertView, position);
        return convertView;
    }
}
