/*
 * Shows projects as folding cards in a RecyclerView. onCreateViewHolder inflates
 * item_project_list, whose root is a FoldingCell, and onBindViewHolder folds or unfolds it
 * according to expandedPositions. It then picks one of five colour schemes by position, fills the
 * texts and logo, and nests a horizontal ProjectSiteAdapter for the project's sites.
 * toggleExpanded, expand and collapse only edit the set of expanded positions, and a card shows
 * the new state the next time it is bound. Card clicks go to the registered OnItemClickListener,
 * while site clicks and the follow-up and standard buttons start activities directly with the
 * project's data.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.OnItemClickListener;
import com.lornerel.commonlibrary.base.SafeClickListener;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.image.ImageLoader;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.FollowUpExaminationActivity;
import com.lornerel.trialfield.module.project.ProjectDetailActivity;
import com.lornerel.trialfield.module.project.RuPaiStandardActivity;
import com.lornerel.trialfield.view.folding.FoldingCell;

import java.util.HashSet;
import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held as passed in. The site-click, follow-up and standard handlers look items up in it by
     * position when clicked, so its order must match what is shown.
     */
    private List<ProjectListBean> projects;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public ProjectListAdapter(Context context, List<ProjectListBean> projects) {
        this.context = context;
        this.projects = projects;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ProjectListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProjectListViewHolder(inflater.inflate(R.layout.item_project_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ProjectListViewHolder instances.
        final ProjectListViewHolder viewHolder = (ProjectListViewHolder) holder;
        // The root view of item_project_list must be a FoldingCell, or this cast throws
        // ClassCastException.
        FoldingCell cell = (FoldingCell) viewHolder.itemView;

        // Fold state is set on every bind because cards are reused: a card that was unfolded for
        // one position must be folded again when it shows a position not in expandedPositions.
        if (expandedPositions.contains(position)) {
            cell.unfold(true);
        } else {
            cell.fold(true);
        }

        // cycle through five colour schemes
        int index = position % 5;

        // Example: position 7 gives index 2 and the 39a6b7 scheme, while positions 0, 5 and 10
        // share the 2d7ace scheme. Each branch sets both the content and folded-content
        // backgrounds and passes the scheme's light colour to cell.initialize.
        if (index == 0) {
            viewHolder.contentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_project_list_corner_10dp_bg_2d7ace));
            viewHolder.foldContentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_centre_list_fold_bg_2d7ace));
            cell.initialize(1500, ContextCompat.getColor(
                    context, R.color.color_dbe9f9), 2);
        } else if (index == 1) {
            viewHolder.contentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_project_list_corner_10dp_bg_5467bd));
            viewHolder.foldContentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_centre_list_fold_bg_5467bd));
            cell.initialize(1500, ContextCompat.getColor(
                    context, R.color.color_e5eafc), 2);
        } else if (index == 2) {
            viewHolder.contentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_project_list_corner_10dp_bg_39a6b7));
            viewHolder.foldContentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_centre_list_fold_bg_39a6b7));
            cell.initialize(1500, ContextCompat.getColor(
                    context, R.color.color_e6f7f9), 2);
        } else if (index == 3) {
            viewHolder.contentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_project_list_corner_10dp_bg_56c9aa));
            viewHolder.foldContentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_centre_list_fold_bg_56c9aa));
            cell.initialize(1500, ContextCompat.getColor(
                    context, R.color.color_e7f6f2), 2);
        } else if (index == 4) {
            viewHolder.contentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_project_list_corner_10dp_bg_82ca88));
            viewHolder.foldContentLayout.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.shape_centre_list_fold_bg_82ca88));
            cell.initialize(1500, ContextCompat.getColor(
                    context, R.color.color_ebf4ec), 2);
        }

        final ProjectListBean project = projects.get(position);

        // Only projects that have sites get a horizontal site list; a reused card drops the list
        // of the project it showed before.
        if (!CollectionUtils.isListEmpty(project.getSites())) {
            // A new LinearLayoutManager and ProjectSiteAdapter are created on each bind, built
            // over this project's own site list.
            viewHolder.siteList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            final ProjectSiteAdapter siteAdapter = new ProjectSiteAdapter(context, project.getSites());
            // pos is the site's layout position reported by ProjectSiteAdapter. The site at that
            // index gets the project name written into its bean before being sent, so
            // ProjectDetailActivity receives the name together with the site.
            siteAdapter.setOnItemClickListener((v, pos) -> {
                Bundle bundle = new Bundle();
                projects.get(position).getSites().get(pos).setProjectName(project.getProjectName());
                // The site goes into a Bundle under "ProjectListBean.SitesBean", and the Bundle
                // goes into the intent under "ProjectListBean", so a reader of the intent needs
                // both keys to reach the site.
                bundle.putSerializable("ProjectListBean.SitesBean", projects.get(position).
                        getSites().get(pos));

                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("ProjectListBean", bundle);
                context.startActivity(intent);
            });

            viewHolder.siteList.setAdapter(siteAdapter);
        } else {
            viewHolder.siteList.setAdapter(null);
        }

        // Built as HTML so that the site count shows in red once Html.fromHtml parses it. For
        // example, a site count of 3 becomes a red "3" between the fixed text after the stage name
        // and the fixed text that follows.
        String indication = project.getTrialStagesName() + " 我负责 <font color=\"#ec5248\">" +
                project.getSiteCount() + "</font> " + "家中心";

        // The logo is only loaded when the project has a logo path; otherwise the placeholder
        // shows.
        if (!TextUtils.isEmpty(project.getLogo())) {
            ImageLoader.loadImage(context, ImageLoader.buildImageUrl(viewHolder.logoView, project.getLogo()),
                    viewHolder.logoView);
        } else {
            ImageLoader.loadImage(context, null, viewHolder.logoView, R.mipmap.icon_placeholder);
        }

        viewHolder.indicationView.setText(Html.fromHtml(indication));
        // The drug name, sponsor names and project name are each written to two views: the plain
        // ones and the matching *ContentView ones.
        viewHolder.drugNameView.setText(project.getDrugsName());
        viewHolder.trialPersonView.setText(project.getSponsorNames());
        viewHolder.trialNameView.setText(project.getProjectName());
        viewHolder.drugNameContentView.setText(project.getDrugsName());
        viewHolder.trialPersonContentView.setText(project.getSponsorNames());
        viewHolder.trialNameContentView.setText(project.getProjectName());
        viewHolder.hospitalLevelView.setText(project.getTrialStagesName());
        viewHolder.trialCountView.setText(project.getTrialClassificationName());
        viewHolder.researcherCountView.setText(project.getTrialBlindName());
        viewHolder.footprintCountView.setText(project.getTrialScopeName());
    }

    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size();
    }

    /**
     * Keyed by adapter position rather than by project. A HashSet keeps each position at most
     * once, so expanding a position twice still needs only one collapse.
     */
    private HashSet<Integer> expandedPositions = new HashSet<>();

    /**
     * Flips a position between expanded and collapsed; toggling 4 twice leaves the set as it was.
     * It does not notify the adapter, so the card reflects the set when onBindViewHolder next runs
     * for it.
     */
    public void toggleExpanded(int position) {
        if (expandedPositions.contains(position)) {
            collapse(position);
        } else {
            expand(position);
        }
    }

    /**
     * Removing a position that is not in the set does nothing.
     */
    public void collapse(int position) {
        expandedPositions.remove(position);
    }

    public void expand(int position) {
        expandedPositions.add(position);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Looks up all child views once and wires the card, follow-up and standard click handlers
     * here, so they are not attached again on each bind. Each handler reads getLayoutPosition at
     * click time to find its project.
     */
    class ProjectListViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;

        private LinearLayout contentLayout;

        private LinearLayout foldContentLayout;

        private RecyclerView siteList;

        private TextView trialNameView;
        private TextView trialPersonView;
        private TextView drugNameView;
        private TextView indicationView;

        private TextView trialNameContentView;
        private TextView trialPersonContentView;
        private TextView drugNameContentView;
        private TextView hospitalLevelView;
        private TextView trialCountView;
        private TextView researcherCountView;
        private TextView footprintCountView;

        private TextView inStandardView;
        private TextView followUpView;

        public ProjectListViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_project_logo);
            contentLayout = itemView.findViewById(R.id.content_view);
            foldContentLayout = itemView.findViewById(R.id.fold_content_view);

            siteList = itemView.findViewById(R.id.rv_recyclerView);

            // Card clicks go through SafeClickListener's onSafeClick. The listener field is read
            // at click time, so setOnItemClickListener may be called after cards exist, and a
            // click with no listener set does nothing.
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            });

            trialNameView = itemView.findViewById(R.id.tv_trial_name);
            trialPersonView = itemView.findViewById(R.id.tv_trial_person);
            drugNameView = itemView.findViewById(R.id.tv_trial_drug_name);
            indicationView = itemView.findViewById(R.id.tv_indication_name);

            trialNameContentView = itemView.findViewById(R.id.tv_trial_name_content);
            trialPersonContentView = itemView.findViewById(R.id.tv_trial_person_content);
            drugNameContentView = itemView.findViewById(R.id.tv_trial_drug_name_content);
            hospitalLevelView = itemView.findViewById(R.id.tv_hospital_level);
            trialCountView = itemView.findViewById(R.id.tv_trial_count);
            researcherCountView = itemView.findViewById(R.id.tv_researcher_count);
            footprintCountView = itemView.findViewById(R.id.tv_footprint_count);

            inStandardView = itemView.findViewById(R.id.tv_into_standard);
            followUpView = itemView.findViewById(R.id.tv_into_follow_up);

            // getLayoutPosition is read at click time, so the id belongs to the project the card
            // shows now, not the one it was first created for.
            followUpView.setOnClickListener(v -> {
                Intent intent = new Intent(context, FollowUpExaminationActivity.class);
                intent.putExtra("project_id", projects.get(getLayoutPosition()).getProjectId());
                context.startActivity(intent);
            });

            // Uses the same click-time lookup as the follow-up button, but sends the project's
            // trialId under "trialId".
            inStandardView.setOnClickListener(v -> {
                Intent intent = new Intent(context, RuPaiStandardActivity.class);
                intent.putExtra("trialId", projects.get(getLayoutPosition()).getTrialId());
                context.startActivity(intent);
            });
        }
    }
}
