/*
 * Rebuilds each row entirely from its SubjectsRandomVisitInfoListBean on every bind, including the
 * category views, which are created anew each time. Clicks leave through report, which reads the
 * holder's current adapter position and hands a type string to the OnItemTagClickListener given to
 * setListener. Item toggles change the bean in the list and rebind the row, so selection state
 * lives in the data, not in the views.
 */
package com.lornerel.trialfield.module.subjects.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.OnItemTagClickListener;
import com.lornerel.commonlibrary.bean.calendar.VisitContentDetailsBean;
import com.lornerel.commonlibrary.bean.subjects.SubjectsRandomVisitInfoListBean;
import com.lornerel.trialfield.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * A subject's visits: name, target date and window, booked and actual dates, check items by
 * category and a save button. A row can be changed only while the server allows it (canEdit) and
 * the study has not ended for the subject; then the dates report "1" (booked) and "2" (actual),
 * the items toggle in place and save reports "save" to the listener.
 */
public class VisitListAdapter extends RecyclerView.Adapter<VisitListAdapter.VisitViewHolder> {
    private Context context;
    private List<SubjectsRandomVisitInfoListBean> visits;
    private OnItemTagClickListener listener;

    public VisitListAdapter(Context context, List<SubjectsRandomVisitInfoListBean> visits) {
        this.context = context;
        this.visits = visits;
    }

    public void setListener(OnItemTagClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VisitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VisitViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_visit_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VisitViewHolder holder, int position) {
        SubjectsRandomVisitInfoListBean visit = visits.get(position);
        // Both conditions must hold; a visit the server allows to edit but whose study has ended
        // stays read-only.
        boolean editable = visit.isCanEdit() && !visit.isVisitEnd();

        // A code "A" and name "B" give "A B"; without a code only the name is shown.
        holder.nameText.setText(TextUtils.isEmpty(visit.getVisitCode()) ? visit.getVisitName()
                : visit.getVisitCode() + " " + visit.getVisitName());
        holder.targetText.setVisibility(TextUtils.isEmpty(visit.getTargetVisitTime()) ? View.GONE : View.VISIBLE);
        // Set even when hidden, so a recycled row never keeps another visit's target text.
        holder.targetText.setText("计划访视日期 " + visit.getTargetVisitTime() + "（窗口期 " + visit.getWindowNegPos() + "）");
        holder.bookText.setText(visit.getBookVisitTime());
        holder.actualText.setText(visit.getActualVisitTime());
        holder.remarkText.setVisibility(TextUtils.isEmpty(visit.getRemark()) ? View.GONE : View.VISIBLE);
        holder.remarkText.setText(visit.getRemark());
        holder.saveText.setVisibility(editable ? View.VISIBLE : View.GONE);

        // Recycled holders still hold the previous row's category views; without this they would
        // pile up on each bind.
        holder.contentLayout.removeAllViews();
        if (visit.getVisitContentDetails() != null) {
            for (VisitContentDetailsBean category : visit.getVisitContentDetails()) {
                TextView categoryText = new TextView(context);
                categoryText.setText(category.getCategory());
                categoryText.setTextColor(context.getResources().getColor(R.color.color_394262));
                holder.contentLayout.addView(categoryText);

                TagFlowLayout itemLayout = new TagFlowLayout(context, null);
                itemLayout.setAdapter(new VisitCategoryAdapter(context, category.getItems()));
                if (editable) {
                    // Flips the bean's selected flag, then rebinds the whole row so the tags are
                    // rebuilt from the new state; returning true consumes the tap.
                    itemLayout.setOnTagClickListener((view, itemPosition, parent) -> {
                        VisitContentDetailsBean.ItemsBean item = category.getItems().get(itemPosition);
                        item.setSelected(!item.isSelected());
                        // Uses the holder's current position rather than the bind-time one, which
                        // may be stale after inserts or removals.
                        notifyItemChanged(holder.getAdapterPosition());
                        return true;
                    });
                }
                holder.contentLayout.addView(itemLayout);
            }
        }

        // Null on read-only rows clears listeners a recycled holder kept from an editable row.
        holder.bookLayout.setOnClickListener(editable ? v -> report(v, holder, "1") : null);
        holder.actualLayout.setOnClickListener(editable ? v -> report(v, holder, "2") : null);
        holder.saveText.setOnClickListener(editable ? v -> report(v, holder, "save") : null);
    }

    private void report(View view, VisitViewHolder holder, String type) {
        if (listener != null) {
            // Read at click time; RecyclerView gives NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            listener.onItemTagClick(view, holder.getAdapterPosition(), type);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return visits == null ? 0 : visits.size();
    }

    /**
     * Looks up every child view once per holder, so binds reuse them.
     */
    static class VisitViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, targetText, bookText, actualText, remarkText, saveText;
        private View bookLayout, actualLayout;
        private LinearLayout contentLayout;

        VisitViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_visit_name);
            targetText = itemView.findViewById(R.id.tv_target_time);
            bookLayout = itemView.findViewById(R.id.ll_book_time);
            bookText = itemView.findViewById(R.id.tv_book_time);
            actualLayout = itemView.findViewById(R.id.ll_actual_time);
            actualText = itemView.findViewById(R.id.tv_actual_time);
            contentLayout = itemView.findViewById(R.id.ll_visit_content);
            remarkText = itemView.findViewById(R.id.tv_remark);
            saveText = itemView.findViewById(R.id.tv_save);
        }
    }
}
