/*
 * Presents FileListBean folders as the groups of an expandable list and each folder's files as its
 * children. Counts, items and views all read straight from the list given to the constructor, so
 * the adapter holds no copy of its own. Group rows show the folder name with an arrow that depends
 * on the expanded state, and child rows show the file name. Every row view is inflated anew rather
 * than reused from convertView.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.FileListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class FileExpandableAdapter extends BaseExpandableListAdapter {

    private List<FileListBean> groups;
    private LayoutInflater inflater;
    private Context context;

    public FileExpandableAdapter(Context context, List<FileListBean> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // A null list is shown as no groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group counts zero children; a non-null group needs a non-null getFiles() list or
        // this call fails.
        return groups.get(groupPosition) == null ? 0 : groups.get(groupPosition).getFiles().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getFiles().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so child ids repeat across groups, and hasStableIds returns
        // false to match.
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
        // convertView is overwritten, so each call costs a full inflation.
        convertView = inflater.inflate(R.layout.item_file_group_list, parent, false);
        TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_file_name);
        ImageView  ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        // A null group shows no folder name, as it counts no children.
        tvGroup.setText(groups.get(groupPosition) == null ? "" : groups.get(groupPosition).getFolderName());
        // An expanded group shows the down arrow and a collapsed one the up arrow.
        if (isExpanded) {
            ivArrow.setImageResource(R.mipmap.icon_arrow_file_down);
        } else {
            ivArrow.setImageResource(R.mipmap.icon_arrow_file_up);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        convertView = inflater.inflate(R.layout.item_file_child_list, parent, false);
        TextView tvChild = (TextView) convertView.findViewById(R.id.tv_file_name);
        // No null check on the group here: child views are only asked for in groups with children,
        // and getChildrenCount gives null groups zero.
        tvChild.setText(groups.get(groupPosition).getFiles().get(childPosition).getFileName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click and selection events.
        return true;
    }
}
