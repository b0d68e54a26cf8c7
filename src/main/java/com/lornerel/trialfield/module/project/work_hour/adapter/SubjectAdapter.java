/*
 * Shows a RecyclerView of subjects where items whose type is 101 render as a header with a fixed
 * prompt, and every other item renders as a row with its subject code and NamePy value in
 * parentheses. Rows show a hook mark when the bean is selected and record that state in a
 * position-keyed map during binding. Taps are forwarded to the listener set through setListener.
 * The caller owns the list and the selection flags; this adapter only reads the flags.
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
import com.lornerel.commonlibrary.bean.project.SubjectsBean;
import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SubjectsBean> items;
    private Context context;
    /**
     * Filled only as rows are bound and keyed by adapter position, so it holds entries just for
     * subject positions bound since the last clear; header positions never get an entry.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public SubjectAdapter(Context context, List<SubjectsBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    // 101: header, anything else: subject item
    @Override
    public int getItemViewType(int position) {
        switch (items.get(position).getItemType()) {
            case 101:
                return 101;
            default:
                return super.getItemViewType(position);
        }
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Only empties the map; entries come back as rows are bound again.
     */
    public void clearChecked() {
        checkedStates.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 101) {
            return new SubjectHeaderHolder(inflater.inflate(R.layout.item_select_workhour_type_header, parent, false));
        }
        return new SubjectHolder(inflater.inflate(R.layout.item_select_workhour_type_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubjectsBean item = items.get(position);
        // The type is checked again here rather than taken from the holder class, so the cast
        // below relies on onCreateViewHolder having built a header holder for type 101.
        if (getItemViewType(position) == 101) {
            SubjectHeaderHolder subjectHeaderHolder = (SubjectHeaderHolder) holder;
            subjectHeaderHolder.titleView.setText("请选择受试者编号（可多选）");
        } else {
            SubjectHolder subjectHolder = (SubjectHolder) holder;
            // For a subject with code S01 and NamePy value abc, the row reads "S01  (abc)", with
            // two spaces before the parenthesis.
            subjectHolder.nameView.setText(item.getSubjectCode() + "  (" + item.getNamePy() + ")");
            if (item.isSelected()) {
                subjectHolder.hookView.setVisibility(View.VISIBLE);
                checkedStates.put(position, true);
            } else {
                subjectHolder.hookView.setVisibility(View.INVISIBLE);
                checkedStates.put(position, false);
            }

            // A fresh listener is attached on each bind. getLayoutPosition is read at tap time, so
            // the reported position follows the row even if it moved after binding.
            subjectHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(subjectHolder.itemView, subjectHolder.getLayoutPosition());
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class SubjectHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView hookView;

        public SubjectHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_workhour_type_name);
            hookView = (ImageView) itemView.findViewById(R.id.iv_hook);
        }
    }

    class SubjectHeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public SubjectHeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_name);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
