/*
 * Feeds an expandable list with subject visits, where each SubjectVistListBean is a group whose
 * header shows its key and each entry of its getList() becomes a child row. The visitState field
 * is set in the constructor or by setVisitState. It picks one status label that every child row
 * shows. Both view methods inflate a new view on each call and ignore convertView, so no state
 * carries over between rows.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Space;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.calendar.SubjectVistListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class SubjectVisitListAdapter extends BaseExpandableListAdapter {
    private Context                  context;
    private List<SubjectVistListBean> subjects;
    private LayoutInflater inflater;
    private int visitState;//随访状态标记  1：可预约，2：已预约，3：随访检查项

    public SubjectVisitListAdapter(Context context, List<SubjectVistListBean> subjects, int visitState) {
        this.context = context;
        this.subjects = subjects;
        this.visitState = visitState;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the value. Rows already on screen keep their old label until the list rebinds
     * them, for example after notifyDataSetChanged.
     */
    public void setVisitState(int visitState) {
        this.visitState = visitState;
    }

    @Override
    public int getGroupCount() {
        // A null subject list yields zero groups, so no other method is reached.
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only a null group bean is guarded. A non-null group must return a non-null getList(), or
        // this throws.
        return subjects.get(groupPosition) == null ? 0 : subjects.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subjects.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Child ids repeat across groups, and hasStableIds returning
        // false tells the list not to rely on them after data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Passing parent with false applies the parent's layout params without attaching the view,
        // which the list does itself.
        convertView = inflater.inflate(R.layout.item_calendar_subject_group_list, parent, false);
        TextView siteName = (TextView) convertView.findViewById(R.id.tv_project_name);
        siteName.setText(subjects.get(groupPosition).getKey());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        convertView = inflater.inflate(R.layout.item_calendar_subject_child_list, parent, false);
        SubjectVistListBean.ListBean bean = subjects.get(groupPosition).getList().get(childPosition);
        TextView  researcherName  = (TextView) convertView.findViewById(R.id.tv_researcher_name);
        Space     space           = (Space) convertView.findViewById(R.id.space1);
        TextView  researcherLevel = (TextView) convertView.findViewById(R.id.tv_researcher_level);
        TextView  subjectName     = (TextView) convertView.findViewById(R.id.tv_hospital_name);
        TextView  visitTime       = (TextView) convertView.findViewById(R.id.tv_project_time);
        TextView  visitInfo       = (TextView) convertView.findViewById(R.id.tv_select_subject_visit_state);

        researcherLevel.setText(bean.getVisitCode());
        // A name "A" with namePy "B" shows as "A（B）", with full-width parentheses.
        researcherName.setText(bean.getName() + "（" + bean.getNamePy() + "）");
        subjectName.setText(bean.getDisplayName());
        visitTime.setText(bean.getWindowNegPos());

        View lineView = convertView.findViewById(R.id.line1);

        // Hides the divider under the last child so a group does not end in a line. With three
        // children, only position 2 hides it. INVISIBLE keeps the divider's space.
        if (childPosition == subjects.get(groupPosition).getList().size() - 1) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        // Drops the spacer above the first child only, so every later child is separated from the
        // one before.
        if (childPosition == 0) {
            space.setVisibility(View.GONE);
        } else {
            space.setVisibility(View.VISIBLE);
        }

        // Any value other than 1, 2 or 3 leaves the label as the layout defines it. Because the
        // view is freshly inflated, no earlier row's text can remain.
        if (visitState == 1) {
            visitInfo.setText("可预约");
        } else if (visitState == 2) {
            visitInfo.setText("已预约");
        } else if (visitState == 3) {
            visitInfo.setText("随访检查项");
            // Only state 3 clears the label's compound drawables. States 1 and 2 keep whatever
            // drawables the layout gives it.
            visitInfo.setCompoundDrawables(null,null,null,null);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's listener.
        return true;
    }
}
