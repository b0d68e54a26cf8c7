/*
 * Shows researchers in a RecyclerView, one row each, with avatar, hospital and department, name,
 * medical and educational titles, and a red or gray selection icon. onCreateViewHolder hands off
 * to createItemViewHolder, which inflates the row layout, and onBindViewHolder casts the holder
 * and hands off to fillViewHolder. Each bind copies the bean's isSelected flag into a
 * position-keyed map that getSelectedMap exposes, so the map holds only positions bound so far.
 * Row clicks go to the listener given through setListener, with the holder's current layout
 * position.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.OnItemClickListener;
import com.lornerel.commonlibrary.bean.project.ProjectAddResearcherListBean;
import com.lornerel.commonlibrary.util.image.ImageLoader;
import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddResearcherAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    private List<ProjectAddResearcherListBean> items;
    /**
     * Written only in fillViewHolder, once per bind, keyed by adapter position; getSelectedMap
     * returns this same instance, so callers see entries added by later binds.
     */
    private Map<Integer,Boolean> selections = new HashMap<>();

    private OnItemClickListener listener;

    public AddResearcherAdapter(final Context context, final List<ProjectAddResearcherListBean> items) {
        super();

        this.context = context;
        this.items = items;
        // Built once from the context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place holders are made, and it
        // makes only AddResearcherViewHolder.
        fillViewHolder((AddResearcherViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

       return createItemViewHolder(viewGroup, viewType);

    }

    @NonNull
    public AddResearcherViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
         return new AddResearcherViewHolder(inflater.inflate(R.layout.item_project_add_researcher_list, parent, false));
    }

    public void fillViewHolder(@NonNull final AddResearcherViewHolder holder, final int position) {

        ProjectAddResearcherListBean item = items.get(position);

        // With an empty or null avatar no load is started and the ImageView is not touched by this
        // method.
        if(!TextUtils.isEmpty(item.getAvatar())) {
            ImageLoader.loadImage(context,holder.avatar,item.getAvatar());
        }

        holder.hospitalView.setText(item.getHospitalName() +"  "+ item.getDepartmentName());
        holder.nameView.setText(item.getName());

        holder.jobView.setText(item.getTitleMedicalName() +"/"+ item.getTitleEducationalName());


        // The icon is set in both branches, so a recycled holder never keeps the previous row's
        // icon; the map mirrors the bean's flag, e.g. a selected bean at position 4 stores 4 ->
        // true.
        if(item.isSelected()){

            selections.put(position, true);
            holder.selectedIcon.setImageResource(R.mipmap.icon_select_red_big);

        }else {

            selections.put(position, false);
            holder.selectedIcon.setImageResource(R.mipmap.icon_select_gray_big);

        }

        // The listener is read at click time, so one set after binding still fires, and
        // getLayoutPosition reports where the row sits when clicked rather than the position
        // captured at bind.
        holder.itemView.setOnClickListener((view) -> {

            if (listener != null) {
                listener.onItemClick(holder.itemView, holder.getLayoutPosition());
            }

        });

    }

    public Map<Integer,Boolean> getSelectedMap()
    {
        return selections;
    }


    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    class AddResearcherViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar,selectedIcon;
        private TextView nameView;
        private TextView jobView;
        private TextView hospitalView;


        public AddResearcherViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.iv_avater);
            nameView = (TextView) itemView.findViewById(R.id.tv_researcher_name);
            jobView = (TextView) itemView.findViewById(R.id.tv_researcher_job_name);
            hospitalView = (TextView) itemView.findViewById(R.id.tv_researcher_hosptail_department);

            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_is_selected);
        }

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
