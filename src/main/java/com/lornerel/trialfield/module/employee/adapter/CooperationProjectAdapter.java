package com.lornerel.trialfield.module.employee.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.employee.EmployeeCooperationProjectListBean;
import com.lornerel.commonlibrary.bean.employee.TodoListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.trialfield.R;

import java.util.List;

/**
 * 协作项目
 */
public class CooperationProjectAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; a null list counts as empty in getItemCount.
     */
    private List<EmployeeCooperationProjectListBean> cooperations;  // 协作项目数据

    public CooperationProjectAdapter(Context context, List<EmployeeCooperationProjectListBean> cooperations) {
        this.context = context;
        this.cooperations = cooperations;

        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ProjectViewHolder(inflater.inflate(R.layout.item_employee_cooperation_project, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProjectViewHolder projectHolder = (ProjectViewHolder) holder;
        EmployeeCooperationProjectListBean project = cooperations.get(position);

        // Only the first card shows the top line and hides the bottom one, and every later card is
        // the reverse; both branches set both lines because holders are reused.
        if (position == 0) {
            // 显示顶部线条
            projectHolder.topLine.setVisibility(View.VISIBLE);
            projectHolder.bottomLine.setVisibility(View.GONE);
        } else {
            projectHolder.topLine.setVisibility(View.GONE);
            projectHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // 项目名
        projectHolder.projectNameText.setText(project.getProjectName());
        projectHolder.hospitalNameText.setText(project.getDisplayName());
        // Start and end times are shown as the bean returns them, with no formatting.
        projectHolder.visitTimeText.setText("预约访视时间（" + project.getStartTime() + " ~ " + project.getEndTime() + "）");

        // A reused holder drops the to-dos of the project it showed before.
        projectHolder.todoRecycler.setAdapter(null);
        if (!TextUtils.isEmpty(project.getTodoList())) {  // 待办事项
            // The string is parsed again on each bind, so these beans, and any state changed on
            // them, last only until the card is rebound.
            List<TodoListBean> list = GsonUtils.parseList(project.getTodoList(), TodoListBean.class);
            if (!CollectionUtils.isListEmpty(list)) {
                projectHolder.todoRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                projectHolder.todoRecycler.setAdapter(new TodoListAdapter(context, list));
            }
        }

        // CRA
        projectHolder.craText.setText(project.getUserName());
        // CRC
        projectHolder.crcText.setText(project.getCrc());
    }

    @Override
    public int getItemCount() {
        return cooperations == null ? 0 : cooperations.size();
    }

    /**
     * Looks up every view once when the holder is created, so onBindViewHolder only sets values.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder {
        private TextView craText;  // CRA显示
        private TextView crcText;  // CRC显示

        private View topLine;
        private View bottomLine;
        private TextView hospitalNameText;
        private TextView projectNameText;
        private TextView visitTimeText;
        private RecyclerView todoRecycler;

        public ProjectViewHolder(View itemView) {
            super(itemView);

            craText = itemView.findViewById(R.id.tv_cra);
            crcText = itemView.findViewById(R.id.tv_crc);

            topLine = itemView.findViewById(R.id.line1);
            bottomLine = itemView.findViewById(R.id.line2);
            projectNameText = itemView.findViewById(R.id.tv_project_name);
            hospitalNameText = itemView.findViewById(R.id.tv_hospital_name);
            visitTimeText = itemView.findViewById(R.id.tv_vist_time);
            todoRecycler = itemView.findViewById(R.id.recycler_view);
        }
    }
}
