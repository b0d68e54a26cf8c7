/*
 * Shows sign-in records in a RecyclerView as a timeline of site name and arrival time.
 * onCreateViewHolder hands off to createItemViewHolder, which inflates the row layout, and
 * onBindViewHolder casts the holder and hands off to fillViewHolder. Binding sets the connector
 * lines above and below each row from its position in the list.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.ClockinHistoryListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class SignHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    private List<ClockinHistoryListBean> items;

    public SignHistoryAdapter(final Context context, final List<ClockinHistoryListBean> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever builds SignHistoryViewHolder.
        fillViewHolder((SignHistoryViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        return createItemViewHolder(viewGroup, viewType);

    }

    @NonNull
    public SignHistoryViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SignHistoryViewHolder(inflater.inflate(R.layout.item_sign_history_list, parent, false));
    }

    public void fillViewHolder(@NonNull final SignHistoryViewHolder holder, final int position) {
        ClockinHistoryListBean item = items.get(position);

        // Position 0 is tested first and takes precedence over the last-item test; with 3 items,
        // row 0 hides its top line, row 1 shows both, and row 2 hides its bottom line.
        if (position==0){
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else if (position==items.size()-1){
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        holder.siteName.setText(item.getSiteName());
        // The arrival time is appended as returned after the fixed label.
        holder.signTime.setText("签到时间："+item.getArriveTime());
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return items == null ? 0 : items.size();
    }

    public class SignHistoryViewHolder extends RecyclerView.ViewHolder  {

        /**
         * The connector lines are TextViews found by id and used only for their visibility.
         */
        private TextView topLine, bottomLine, siteName, signTime;

        public SignHistoryViewHolder(View itemView) {
            super(itemView);
            topLine = (TextView) itemView.findViewById(R.id.line1);
            bottomLine = (TextView) itemView.findViewById(R.id.line2);
            siteName = (TextView) itemView.findViewById(R.id.tv_hospital_name);
            signTime = (TextView) itemView.findViewById(R.id.tv_sign_time);
        }

    }

}
