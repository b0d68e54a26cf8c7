/*
 * Shows a RecyclerView of SelectWorkHourTypeListBean items where type 101 is a header, type 102 is
 * a blank spacer, and all others are rows showing the job name. Only plain rows get data bound and
 * a click handler. That handler passes the row view and its current layout position to the
 * listener set through setListener.
 */
package com.lornerel.trialfield.module.project.work_hour.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.OnItemClickListener;
import com.lornerel.commonlibrary.bean.project.SelectWorkHourTypeListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class WorkHourTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SelectWorkHourTypeListBean> items;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    // 101: header, 102: spacer, anything else: list item
    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).getItemType();
        switch (type) {
            case 101:
                return 101;
            case 102:
                return 102;
            default:
                return super.getItemViewType(position);
        }
    }

    public WorkHourTypeListAdapter(Context context, List<SelectWorkHourTypeListBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and plain rows share WorkHourTypeHolder with different layouts, so the header's
        // look comes wholly from its layout file and nothing is set on it when binding.
        switch (viewType) {
            case 101:
                return new WorkHourTypeHolder(inflater.inflate(R.layout.item_select_workhour_type_header, parent, false));
            case 102:
                return new SpaceHolder(inflater.inflate(R.layout.item_select_workhour_type_space, parent, false));
            default:
                return new WorkHourTypeHolder(inflater.inflate(R.layout.item_select_workhour_type_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectWorkHourTypeListBean item = items.get(position);
        switch (getItemViewType(position)) {
            // Header and spacer positions need no binding; their holders keep whatever the
            // inflated layout shows.
            case 101:
                break;
            case 102:
                break;
            default:
                WorkHourTypeHolder listHolder = (WorkHourTypeHolder) holder;
                listHolder.nameView.setText(item.getJobName());
                // The handler is replaced on every bind of a plain row. The position is read when
                // tapped, not captured here, so it stays correct after rows move.
                listHolder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(listHolder.itemView, listHolder.getLayoutPosition());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so a null list shows an empty RecyclerView instead of
        // failing.
        return items == null ? 0 : items.size();
    }

    class WorkHourTypeHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView hookView;

        public WorkHourTypeHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_workhour_type_name);
            hookView = (ImageView) itemView.findViewById(R.id.iv_hook);
        }
    }

    /**
     * Wraps the spacer layout only; it keeps no view references because the spacer is never bound.
     */
    class SpaceHolder extends RecyclerView.ViewHolder {
        public SpaceHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
