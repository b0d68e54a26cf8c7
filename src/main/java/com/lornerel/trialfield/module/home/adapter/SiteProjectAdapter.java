/*
 * Lists the projects of one site by name, reusing the item_project_site_list_item row that
 * ProjectSiteAdapter uses for sites, so the name goes into the view with id tv_hospital_name.
 * onCreateViewHolder builds a SiteProjectViewHolder that finds that view and attaches the click
 * handler once. onBindViewHolder only writes the name of the SiteProjectsBean at the position.
 * Clicks report the row view and its layout position to the registered OnItemClickListener.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.OnItemClickListener;
import com.lornerel.commonlibrary.bean.SiteListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class SiteProjectAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept as passed in, not copied; a null list gives zero rows.
     */
    private List<SiteListBean.UserSiteDetailBean.SiteProjectsBean> projects;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public SiteProjectAdapter(Context context, List<SiteListBean.UserSiteDetailBean.SiteProjectsBean> projects) {
        this.context = context;
        this.projects = projects;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SiteProjectAdapter.SiteProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SiteProjectViewHolder(inflater.inflate(R.layout.item_project_site_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SiteProjectAdapter.SiteProjectViewHolder viewHolder = (SiteProjectAdapter.SiteProjectViewHolder) holder;
        SiteListBean.UserSiteDetailBean.SiteProjectsBean site = projects.get(position);
        viewHolder.nameView.setText(site.getName());
    }

    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    class SiteProjectViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public SiteProjectViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_hospital_name);

            // The handler reads getLayoutPosition when clicked, so it reports the row's current
            // position even after the holder has been rebound to another item. A click with no
            // listener set is ignored.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
            });
        }
    }
}
