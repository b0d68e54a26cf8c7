/*
 * Shows a contact list in a RecyclerView, one row per MailListBean.ListBean, with nickname, role
 * name, contact message and an avatar and label colouring chosen by role type. onCreateViewHolder
 * inflates item_mail_list into a MailListViewHolder, which looks up its child views once.
 * onBindViewHolder fills those views from the item at the bound position. Row clicks go to the
 * listener given to setOnItemClickListener; that field is read when the click happens, so it may
 * be set before or after rows are bound.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.OnItemClickListener;
import com.lornerel.commonlibrary.bean.MailListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailListAdapter extends RecyclerView.Adapter{
   private Context context;
   /**
    * Held as passed in, not copied, so changes to the caller's list show once rows are rebound; a
    * null list makes getItemCount report 0 rows.
    */
   private List<MailListBean.ListBean> items;

    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    /**
     * Owned by the adapter: setLabels copies entries into it rather than keeping the caller's map.
     */
    private Map<Integer, String> labels = new HashMap<Integer, String>();

    public MailListAdapter(Context context, List<MailListBean.ListBean> items){
      this.context = context;
      this.items = items;
      this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the current labels only when CollectionUtils.isMapEmpty reports the given map as
     * non-empty; otherwise the previous labels stay. putAll copies the entries, so later changes
     * to the caller's map do not reach this one.
     */
    public void setLabels(Map<Integer, String> labels) {
        if (!CollectionUtils.isMapEmpty(labels)) {
            this.labels.clear();
            this.labels.putAll(labels);
        }
    }

   @NonNull
   @Override
   public MailListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       return new MailListViewHolder(inflater.inflate(R.layout.item_mail_list, parent, false));
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever creates MailListViewHolder instances.
      final MailListViewHolder viewHolder = (MailListViewHolder)holder;
      final MailListBean.ListBean item = items.get(position);

      viewHolder.nameView.setText(item.getNickName());
      viewHolder.typeView.setText(item.getRoleName());

      // role type decides avatar and label colours
      if (item.getRoleType() == 3) {
          viewHolder.avatarView.setImageResource(R.mipmap.icon_employee);
          viewHolder.typeView.setTextColor(ContextCompat.getColor(
                  context, R.color.color_5467bd));
          viewHolder.typeView.setBackground(ContextCompat.getDrawable(
                  context, R.drawable.shape_round_corner_2dp_solid_eff1ff));
      } else if (item.getRoleType() == 2) {
          viewHolder.avatarView.setImageResource(R.mipmap.icon_researcher);
          viewHolder.typeView.setTextColor(ContextCompat.getColor(
                  context,R.color.color_2d7ace));
          viewHolder.typeView.setBackground(ContextCompat.getDrawable(context,
                  R.drawable.shape_round_corner_2dp_solid_eff8ff));
      } else if (item.getRoleType() == 1) {
          viewHolder.avatarView.setImageResource(R.mipmap.icon_subject_avater);
          viewHolder.typeView.setTextColor(ContextCompat.getColor(
                  context,R.color.color_39a6b7));
          viewHolder.typeView.setBackground(ContextCompat.getDrawable(context,
                  R.drawable.shape_round_corner_2dp_solid_effcff));
      }

      viewHolder.phoneView.setText(item.getContactMessage());

      // A new click handler is attached on each bind. It asks the holder for its layout position
      // when the click happens rather than using the bound position, so the reported index follows
      // the row if items shift after binding.
      viewHolder.itemView.setOnClickListener(view -> {
          if (itemClickListener != null)
              itemClickListener.onItemClick(viewHolder.itemView,
                      viewHolder.getLayoutPosition());
      });
   }

   @Override
   public int getItemCount() {
      return items == null ? 0 : items.size();
   }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Caches the row's child views so that binding does not search the layout again each time a
     * row is reused.
     */
    class MailListViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView typeView;
        private TextView phoneView;
        private View lineView;

        public MailListViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avater);
            nameView = itemView.findViewById(R.id.tv_person_name);
            typeView = itemView.findViewById(R.id.tv_person_type);
            phoneView = itemView.findViewById(R.id.tv_person_phone);
            lineView = itemView.findViewById(R.id.line1);
        }
    }
}
