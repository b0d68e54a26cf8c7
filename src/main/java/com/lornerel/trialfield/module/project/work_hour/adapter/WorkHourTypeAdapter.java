/*
 * Lists work-hour types from WorkHourType items and picks a layout per item: type 101 is a header
 * showing the item name, type 102 is a row with a hook mark and a text field, and all others are
 * plain rows with a hook mark. Plain rows only reflect the item's selected flag. The input row
 * also writes back to its item, because typing there sets the extra content and the selection.
 * Taps on plain and input rows go to the listener from setListener with the current layout
 * position; the header has no click handler.
 */
package com.lornerel.trialfield.module.project.work_hour.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.OnItemClickListener;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.bean.WorkHourType;

import java.util.List;

public class WorkHourTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WorkHourType> items;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    // 101: header, 102: footer with extra input, anything else: list item
    @Override
    public int getItemViewType(int position) {
        // Item types other than 101 and 102, including the default 0 of WorkHourType, fall through
        // to the base adapter's view type, which is 0.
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

    public WorkHourTypeAdapter(Context context, List<WorkHourType> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type returned by getItemViewType maps to exactly one holder class here, which
        // onBindViewHolder relies on when it casts.
        switch (viewType) {
            case 101:
                return new HeaderHolder(inflater.inflate(R.layout.item_select_workhour_type_header, parent, false));
            case 102:
                return new ExtraInputHolder(inflater.inflate(R.layout.item_select_doc_footer, parent, false));
            default:
                return new ListHolder(inflater.inflate(R.layout.item_select_workhour_type_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WorkHourType workHourType = items.get(position);
        switch (getItemViewType(position)) {
            case 101:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.titleView.setText(workHourType.getName());
                break;
            case 102:
                final ExtraInputHolder extraHolder = (ExtraInputHolder) holder;
                extraHolder.nameView.setText(workHourType.getName());
                // The hook reflects the flag as stored at bind time; the text field itself is not
                // filled from the item here.
                if (workHourType.isSelected()) {
                    extraHolder.hookView.setVisibility(View.VISIBLE);
                } else {
                    extraHolder.hookView.setVisibility(View.INVISIBLE);
                }
                // Typing drives selection. Non-empty text is stored and marks the item selected.
                // Clearing the field deselects it but leaves the last stored extra content on the
                // item. A rebound holder drops the watcher of its previous bind first.
                extraHolder.extraInput.removeTextChangedListener(extraHolder.watcher);
                // The anonymous watcher captures this bind's workHourType and extraHolder, so it
                // has to be replaced on every bind; otherwise edits in a recycled row would update
                // the item it showed before.
                extraHolder.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // TextUtils.isEmpty is true only for null or zero length, so any
                        // character, a space included, counts as filled text.
                        if (!TextUtils.isEmpty(s.toString())) {
                            workHourType.setExtraContent(s.toString());
                            extraHolder.hookView.setVisibility(View.VISIBLE);
                            workHourType.setSelected(true);
                        } else {
                            extraHolder.hookView.setVisibility(View.INVISIBLE);
                            workHourType.setSelected(false);
                        }
                    }
                };
                // Adding only after the removal above leaves at most one watcher from this adapter
                // on the field at a time.
                extraHolder.extraInput.addTextChangedListener(extraHolder.watcher);
                break;
            default:
                ListHolder listHolder = (ListHolder) holder;
                listHolder.nameView.setText(workHourType.getName());
                if (workHourType.isSelected()) {
                    listHolder.hookView.setVisibility(View.VISIBLE);
                } else {
                    listHolder.hookView.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so getItemViewType and onBindViewHolder are never asked
        // for a position in that case.
        return items == null ? 0 : items.size();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_name);
        }
    }

    class ListHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView hookView;

        public ListHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_workhour_type_name);
            hookView = (ImageView) itemView.findViewById(R.id.iv_hook);

            // The click handler is set once per holder in the constructor, not on each bind, and
            // reads getLayoutPosition when tapped, so a recycled holder reports its current row.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }

    class ExtraInputHolder extends RecyclerView.ViewHolder {
        private EditText extraInput;
        private TextView nameView;
        private ImageView hookView;
        /**
         * Holds the watcher currently attached to extraInput so the next bind can remove it; it is
         * null until the first bind.
         */
        private TextWatcher watcher;

        public ExtraInputHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_workhour_type_name);
            hookView = (ImageView) itemView.findViewById(R.id.iv_hook);
            extraInput = (EditText) itemView.findViewById(R.id.tv_extra_content);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
