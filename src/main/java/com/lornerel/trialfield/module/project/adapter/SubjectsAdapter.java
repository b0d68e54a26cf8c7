/*
 * Lists trial subjects in a RecyclerView with name, pinyin name, optional subject code and the
 * next visit window. onCreateViewHolder hands off to createItemViewHolder for inflation, and
 * onBindViewHolder casts the holder and hands off to fillViewHolder. A position-keyed notes map
 * filled by setNotes decides each row's divider: a row hides it when the next position has a note.
 * Row clicks reach the listener set by setListener, with the holder's current layout position.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.OnItemClickListener;
import com.lornerel.commonlibrary.bean.project.SubjectsBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectsAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    private List<SubjectsBean> items;
    /**
     * Owned by the adapter; setNotes copies entries into it rather than keeping the caller's map,
     * and only the keys are read when binding.
     */
    private Map<Integer, String> notes = new HashMap<>();

    private OnItemClickListener listener;

    public SubjectsAdapter(final Context context, final List<SubjectsBean> items) {
        super();

        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever builds SubjectsViewHolder.
        fillViewHolder((SubjectsViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        return createItemViewHolder(viewGroup, viewType);

    }

    @NonNull
    public SubjectsViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubjectsViewHolder(inflater.inflate(R.layout.item_subjects_child, parent, false));
    }

    public void fillViewHolder(@NonNull final SubjectsViewHolder holder, final int position) {
        SubjectsBean subjectsBean = items.get(position);

        // With a code the name reads as "name  (pinyin)   (code)"; without one the trailing part
        // is dropped.
        if (!TextUtils.isEmpty(subjectsBean.getSubjectCode())) {// 受试者编码可能为空
            holder.nameView.setText(subjectsBean.getName() + "  (" + subjectsBean.getNamePy() + ")" + "   (" + subjectsBean.getSubjectCode() + ")");
        } else {
            holder.nameView.setText(subjectsBean.getName()  + "  (" + subjectsBean.getNamePy() + ")");
        }
        // The window bounds are printed as returned, joined by "~" inside full-width brackets.
        holder.windowView.setText("下次访视时间窗（" + subjectsBean.getWindowNeg() + "~" + subjectsBean.getWindowPos() + "）");

        // The divider depends on the next row: if notes has key 3, the row at position 2 hides its
        // divider; every other row shows it, so recycled rows are reset both ways.
        if (notes.containsKey(position + 1)) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The listener is read at click time, so one set after binding still fires.
        holder.itemView.setOnClickListener((view) -> {

            if (listener != null) {
                listener.onItemClick(holder.itemView, holder.getLayoutPosition());
            }

        });

    }


    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return items == null ? 0 : items.size();
    }

    public void setNotes(Map<Integer, String> notes) {
        // When isMapEmpty reports the argument empty, the existing notes are kept; otherwise they
        // are replaced wholesale. No notify call is made here, so rows bound earlier keep their
        // old dividers until they are bound again.
        if (!CollectionUtils.isMapEmpty(notes)) {
            this.notes.clear();
            this.notes.putAll(notes);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class SubjectsViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar, selectedIcon;
        private TextView nameView;
        private TextView windowView;

        private Space spacer;
        private View divider;

        public SubjectsViewHolder(View itemView) {
            super(itemView);

            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_is_selected);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avater);
            nameView = (TextView) itemView.findViewById(R.id.tv_subjects_people_name);
            windowView = (TextView) itemView.findViewById(R.id.tv_subjects_window_pos);

            spacer = (Space) itemView.findViewById(R.id.space);
            // The divider is a plain View, toggled only between VISIBLE and INVISIBLE, so it keeps
            // its space in the layout.
            divider = itemView.findViewById(R.id.line1);
        }

    }


}
