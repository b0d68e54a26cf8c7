/*
 * Binds a list of MessagesBean rows into a RecyclerView, one swipe-menu row per message, showing
 * the sender name, send time and message title. onCreateViewHolder inflates the row, and the view
 * holder looks up its child views once. onBindViewHolder fills those views and wires the detail
 * and delete areas. A tap on either area is forwarded to the OnItemTagClickListener given through
 * setListener, with the tag "detail" or "delete" telling the caller which area was hit.
 */
package com.lornerel.trialfield.module.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lornerel.commonlibrary.base.OnItemTagClickListener;
import com.lornerel.commonlibrary.bean.MessagesBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class MessageGroupAdapter extends RecyclerView.Adapter<MessageGroupAdapter.MessageGroupViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private OnItemTagClickListener listener;
    /**
     * Held by reference, so the owner can change this list and then notify the adapter;
     * getItemCount treats a null list as zero rows.
     */
    private List<MessagesBean> messages;

    public MessageGroupAdapter(Context context, List<MessagesBean> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MessageGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageGroupViewHolder(inflater.inflate(R.layout.item_message_center_type_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageGroupViewHolder holder, final int position) {

        MessagesBean bean = messages.get(position);
        holder.nameView.setText(bean.getSendUserName());
        holder.timeView.setText(bean.getSendTime());
        holder.descriptionView.setText(bean.getMessageTitle());

        // The divider is hidden on the last row only. The else branch is needed because recycled
        // holders keep the visibility from their previous position. With 5 messages, position 4
        // hides it and positions 0 to 3 show it.
        if (position == messages.size() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // the tap. getLayoutPosition gives the row's position at click time rather than the
        // position captured during binding.
        holder.detailLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemTagClick(holder.itemView, holder.getLayoutPosition(), "detail");
            }
        });

        holder.deleteLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemTagClick(holder.itemView, holder.getLayoutPosition(), "delete");
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public void setListener(OnItemTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the child views of one inflated row so that later binds do not search the view tree
     * again.
     */
    class MessageGroupViewHolder extends RecyclerView.ViewHolder {
        private SwipeMenuLayout swipeLayout;
        private RelativeLayout detailLayout;
        private LinearLayout deleteLayout;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView descriptionView;
        private View dividerView;

        public MessageGroupViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu_layout);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.ll_detail);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avater);
            nameView = (TextView) itemView.findViewById(R.id.tv_person_name);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_message_description);
            timeView = (TextView) itemView.findViewById(R.id.tv_message_time);
            dividerView = itemView.findViewById(R.id.line1);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_delete);
        }
    }
}
