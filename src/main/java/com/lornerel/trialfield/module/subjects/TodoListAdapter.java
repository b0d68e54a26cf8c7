package com.lornerel.trialfield.module.subjects;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.employee.TodoListBean;
import com.lornerel.trialfield.R;

import java.util.List;

/**
 * Visit tasks of a new cooperation, in a ListView: a done task (state 1) has the red mark. Taps
 * are handled by the list's item click listener.
 */
public class TodoListAdapter extends BaseListAdapter<TodoListBean> {

    public TodoListAdapter(Context context, List<TodoListBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_todo_list;
    }

    @Override
    protected void bindView(View convertView, int position) {
        ImageView stateIcon = findView(convertView, R.id.iv_todo_state);
        TextView contentText = findView(convertView, R.id.tv_todo_content);
        TodoListBean todo = data.get(position);
        stateIcon.setImageResource(todo.getTodoState() == 1 ? R.mipmap.icon_selected_red : R.mipmap.icon_selected_gray);
        contentText.setText(todo.getTodoContent());
    }
}
