/*
 * Binds a list of research sites into folding cards in a RecyclerView. Each row's folded face
 * shows the site's logo, weather and distance; the unfolded face shows hospital detail and a
 * horizontal list of the site's projects. Fold state lives in expandedPositions. toggleExpanded,
 * expand and collapse change that set, and onBindViewHolder applies it, so a change shows only
 * when the row is bound again. Row clicks go to the OnItemClickListener. The address logo, detail
 * button, website and project items open MapActivity, CentreDetailActivity, an ACTION_VIEW intent
 * or ProjectDetailActivity, passing data in Bundle extras.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lornerel.commonlibrary.bean.SiteListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.DistanceFormatter;
import com.lornerel.commonlibrary.util.image.ImageUtils;
import com.lornerel.commonlibrary.view.RoundImageView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.CentreDetailActivity;
import com.lornerel.trialfield.module.home.MapActivity;
import com.lornerel.trialfield.module.project.ProjectDetailActivity;
import com.lornerel.trialfield.view.folding.FoldingCell;

import java.util.HashSet;
import java.util.List;

/**
 * 研究中心列表
 */
public class SiteListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference; getItemCount treats null as an empty
     * list.
     */
    private List<SiteListBean> sites;

    /**
     * Adapter positions of the unfolded rows; it is keyed by position rather than by site, so
     * inserting or removing items leaves the state on the old positions.
     */
    private HashSet<Integer> expandedPositions = new HashSet<>();

    /**
     * Optional; a row click with no listener set does nothing.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SiteListAdapter(Context context, List<SiteListBean> sites) {
        this.context = context;
        this.sites = sites;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_centre_list, parent, false);
        return new SiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final SiteViewHolder holder = (SiteViewHolder) viewHolder;

        FoldingCell foldingCell = (FoldingCell) holder.itemView;
        // Applied on every bind because cells are recycled and may still carry another row's fold
        // state; the item layout's root must be a FoldingCell for the cast above to succeed.
        if (expandedPositions.contains(position)) {
            // 处理展开状态position的item
            foldingCell.unfold(true);
        } else {
            // 处理折叠状态position的item
            foldingCell.fold(true);
        }

        //动态的改变折叠时的颜色
        int colorPosition = position % 5;
        // Five palettes repeat down the list: row 7 gives 7 % 5 = 2, the third scheme. The
        // branches differ only in drawables and the color passed to initialize.
        if (colorPosition == 0) {
            holder.contentView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_bg_2d7ace));
            holder.foldContent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_fold_bg_2d7ace));
            foldingCell.initialize(1500, ContextCompat.getColor(context, R.color.color_dbe9f9), 2);
        } else if (colorPosition == 1) {
            holder.contentView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_bg_5467bd));
            holder.foldContent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_fold_bg_5467bd));
            foldingCell.initialize(1500, ContextCompat.getColor(context, R.color.color_e5eafc), 2);
        } else if (colorPosition == 2) {
            holder.contentView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_bg_39a6b7));
            holder.foldContent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_fold_bg_39a6b7));
            foldingCell.initialize(1500, ContextCompat.getColor(context, R.color.color_e6f7f9), 2);
        } else if (colorPosition == 3) {
            holder.contentView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_bg_56c9aa));
            holder.foldContent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_fold_bg_56c9aa));
            foldingCell.initialize(1500, ContextCompat.getColor(context, R.color.color_e7f6f2), 2);
        } else if (colorPosition == 4) {
            holder.contentView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_bg_82ca88));
            holder.foldContent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_centre_list_fold_bg_82ca88));
            foldingCell.initialize(1500, ContextCompat.getColor(context, R.color.color_ebf4ec), 2);
        }

        // The folded face below is bound for every site; the detail block further down is bound
        // only when getUserSiteDetail is non-null.
        SiteListBean site = sites.get(position);

        ImageUtils.loadImage(context, site.getLogo(), holder.siteLogo);//研究中心图标

        // For example, a minimum of 12 and a maximum of 20 render as "12ºC～20ºC".
        holder.temperatureView.setText(site.getTmpMin() + "ºC" + "～" + site.getTmpMax() + "ºC");
        holder.conditionView.setText(site.getCondTxtDay());
        holder.locationView.setText(DistanceFormatter.formatDistance(site.getDistance()));

        // Weather types 1, 2 and 3 each have their own icon; any other value, including 0, falls
        // through to icon_snow.
        if (site.getCondTypeDay() == 1) {
            holder.temperatureIcon.setImageResource(R.mipmap.icon_sun_white);
        } else if (site.getCondTypeDay() == 2) {
            holder.temperatureIcon.setImageResource(R.mipmap.icon_duoyun);
        } else if (site.getCondTypeDay() == 3) {
            holder.temperatureIcon.setImageResource(R.mipmap.icon_xiayu);
        } else {
            holder.temperatureIcon.setImageResource(R.mipmap.icon_snow);
        }


        SiteListBean.UserSiteDetailBean siteDetail = site.getUserSiteDetail();
        if (siteDetail != null) {
            holder.siteNameView.setText(siteDetail.getHospitalName());//研究中心名称
            // The address logo loads only when a path is present; otherwise the view keeps
            // whatever it showed before.
            if (!TextUtils.isEmpty(siteDetail.getAddressLogo())) {
                String url = ImageUtils.buildUrl(holder.addressLogo, siteDetail.getAddressLogo());
                ImageUtils.loadImage(context, url, holder.addressLogo);
            }
            ImageUtils.loadImage(context, site.getLogo(), holder.siteLogoContent);//研究中心图标

            holder.addressView.setText(siteDetail.getAddress());
            holder.websiteView.setText(siteDetail.getWebsite());

            holder.levelView.setText(siteDetail.getLevelName());//研究中心等级
            // The empty-string concatenation turns each count into text; passing an int straight
            // to setText would be read as a string resource id.
            holder.trialCountView.setText(siteDetail.getTrialCount() + "");//研究中心承担临床试验总数
            holder.doctorCountView.setText(siteDetail.getDoctorCount() + "");//研究中心研究人员数
            holder.clockInView.setText(siteDetail.getClockInCount() + "次");//打卡次数


            if (!CollectionUtils.isListEmpty(siteDetail.getSiteProjects())) {
                // A new LayoutManager and a new SiteProjectAdapter are created on every bind of
                // this row.
                holder.projectList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                SiteProjectAdapter adapter = new SiteProjectAdapter(context, siteDetail.getSiteProjects());
                // Builds a ProjectListBean.SitesBean from the chosen project plus this site's
                // hospital and site ids, then opens ProjectDetailActivity with it in a Bundle
                // under "ProjectListBean". The project is looked up again by the captured row
                // position and projectPosition.
                adapter.setOnItemClickListener((v, projectPosition) -> {
                    Bundle bundle = new Bundle();
                    SiteListBean.UserSiteDetailBean.SiteProjectsBean project = sites.get(position)
                            .getUserSiteDetail()
                            .getSiteProjects()
                            .get(projectPosition);

                    ProjectListBean.SitesBean sitesBean = new ProjectListBean.SitesBean();
                    sitesBean.setProjectName(project.getName());
                    sitesBean.setProjectId(project.getId());
                    sitesBean.setHospitalId(site.getHospitalId());
                    sitesBean.setDisplayName(siteDetail.getHospitalName());
                    sitesBean.setSiteId(siteDetail.getId());

                    bundle.putSerializable("ProjectListBean.SitesBean", sitesBean);

                    Intent intent = new Intent(context, ProjectDetailActivity.class);
                    intent.putExtra("ProjectListBean", bundle);
                    context.startActivity(intent);
                });

                holder.projectList.setAdapter(adapter);

            } else {
                // A recycled row drops the projects of the site it showed before.
                holder.projectList.setAdapter(null);
            }
        }

    }


    @Override
    public int getItemCount() {
        return sites == null ? 0 : sites.size();
    }


    /**
     * Inner rather than static, so its click handlers can read the adapter's sites, context and
     * listener.
     */
    class SiteViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentView;
        private LinearLayout foldContent;

        private RecyclerView projectList;

        private RoundImageView siteLogoContent;//研究中心图标
        private TextView siteNameView;//研究中心名称
        private ImageView addressLogo;//研究中心地址logo
        private TextView addressView;//研究中心地址
        private TextView websiteView;//研究中心网站地址

        private TextView levelView;//研究中心等级
        private TextView trialCountView;//研究中心承担临床试验总数
        private TextView doctorCountView;//研究中心研究人员数
        private TextView clockInView;//打卡次数
        private TextView detailButton;


        private RoundImageView siteLogo;//研究中心图标

        private TextView locationView;//研究中心距离


        private TextView temperatureView;//研究中心温度
        private ImageView temperatureIcon;//气温图标
        private TextView conditionView;//天气描述


        public SiteViewHolder(View itemView) {
            super(itemView);
            addressLogo = itemView.findViewById(R.id.iv_site_address_logo);
            contentView = itemView.findViewById(R.id.content_view);

            siteLogoContent = itemView.findViewById(R.id.iv_site_logo_content);
            addressView = itemView.findViewById(R.id.tv_site_address_content);
            websiteView = itemView.findViewById(R.id.tv_site_weburl);
            detailButton = itemView.findViewById(R.id.tv_see_detail);
            temperatureIcon = itemView.findViewById(R.id.iv_temperature_type);
            temperatureView = itemView.findViewById(R.id.tv_temperature);
            conditionView = itemView.findViewById((R.id.tv_temperature_desc));
            siteLogo = itemView.findViewById(R.id.iv_site_logo);
            siteNameView = itemView.findViewById(R.id.tv_site_name);
            locationView = itemView.findViewById(R.id.tv_site_location);

            projectList = itemView.findViewById(R.id.rv_recyclerView);

            foldContent = itemView.findViewById(R.id.fold_content_view);

            levelView = itemView.findViewById(R.id.tv_hospital_level);
            trialCountView = itemView.findViewById(R.id.tv_trial_count);
            doctorCountView = itemView.findViewById(R.id.tv_researcher_count);
            clockInView = itemView.findViewById(R.id.tv_footprint_count);

            // Listeners are set once per holder and read their row through getLayoutPosition at
            // click time, so they follow the holder across rebinds.
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });

            // Sends latitude, longitude, name and logo as strings in a Bundle under "hospital_id",
            // the same keys MapActivity.initView reads; a site without detail is ignored.
            addressLogo.setOnClickListener(v -> {
                SiteListBean site = sites.get(getLayoutPosition());
                if (site.getUserSiteDetail() == null) return;
                Intent intent = new Intent(context, MapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("latitude",site.getUserSiteDetail().getLatitude());
                bundle.putString("longitude",site.getUserSiteDetail().getLongitude());
                bundle.putString("hospital_name",site.getUserSiteDetail().getHospitalName());
                bundle.putString("hospital_logo",site.getUserSiteDetail().getLogo());
                intent.putExtra("hospital_id",bundle);
                context.startActivity(intent);
            });

            detailButton.setOnClickListener(v -> {
                // A site without detail has nothing to open.
                if (sites.get(getLayoutPosition()).getUserSiteDetail() == null) return;
                Intent intent = new Intent(context, CentreDetailActivity.class);
                Bundle bundle = new Bundle();
                // The Bundle holds the hospital id, site id and name, and travels under the key
                // "hospital_id"; each value is read through getLayoutPosition at click time.
                bundle.putInt("hospital_id", sites.get(getLayoutPosition()).getUserSiteDetail().getHospitalId());//跳转医院id
                bundle.putInt("site_id", sites.get(getLayoutPosition()).getUserSiteDetail().getId());//跳转研究中心id
                bundle.putString("hospital_name", sites.get(getLayoutPosition()).getUserSiteDetail().getHospitalName());//跳转中心名称
                intent.putExtra("hospital_id", bundle);
                context.startActivity(intent);
            });

            websiteView.setOnClickListener(v -> {
                // The website string is parsed as-is into the intent data; with no activity able
                // to handle it, startActivity throws ActivityNotFoundException.
                if (sites.get(getLayoutPosition()).getUserSiteDetail() == null) return;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(sites.get(getLayoutPosition()).getUserSiteDetail().getWebsite()));
                // The system picks a handler for the URL.
                context.startActivity(intent);

            });


        }
    }


    /**
     * 切换折叠/展开状态
     */
    public void toggleExpanded(int position) {
        // Only updates the set; the cell folds or unfolds when the row is next bound.
        if (expandedPositions.contains(position)) {
            collapse(position);
        } else {
            expand(position);
        }
    }

    /**
     * 折叠指定position的item
     */
    public void collapse(int position) {
        // The int autoboxes to Integer, and removing a position that is not in the set does
        // nothing.
        expandedPositions.remove(position);
    }

    /**
     * 展开指定position的item
     */
    public void expand(int position) {
        // Adding the same position twice still keeps a single entry, since the set holds no
        // duplicates.
        expandedPositions.add(position);
    }


}
