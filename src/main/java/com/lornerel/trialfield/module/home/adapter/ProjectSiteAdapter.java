/*
 * Shows one project's sites as a row of names inside a ProjectListAdapter card, using one
 * item_project_site_list_item per ProjectListBean.SitesBean. Clicking a site passes the row view
 * and its layout position to the listener set with setOnItemClickListener. ProjectListAdapter uses
 * that position to look up the same site and open its detail.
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
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class ProjectSiteAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * This is the project bean's own list, not a copy; a null list shows no rows.
     */
    private List<ProjectListBean.SitesBean> sites;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public ProjectSiteAdapter(Context context, List<ProjectListBean.SitesBean> sites) {
        this.context = context;
        this.sites = sites;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ProjectSiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProjectSiteViewHolder(inflater.inflate(R.layout.item_project_site_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProjectSiteViewHolder viewHolder = (ProjectSiteViewHolder) holder;
        ProjectListBean.SitesBean site = sites.get(position);
        viewHolder.nameView.setText(site.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return sites == null ? 0 : sites.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    class ProjectSiteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public ProjectSiteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_hospital_name);

            // Attached once per holder. The listener field is read on click, so a listener set
            // after construction is still used, and a click with none set does nothing.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
            });
        }
    }
}
