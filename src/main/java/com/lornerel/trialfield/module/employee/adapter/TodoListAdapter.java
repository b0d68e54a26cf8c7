package com.lornerel.trialfield.module.employee.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.employee.TodoListBean;
import com.lornerel.trialfield.R;

import java.util.List;

/**
 * 待办事项
 */
public class TodoListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; a null list counts as empty in getItemCount.
     */
    private List<TodoListBean> todos;  // 待办事项

    public TodoListAdapter(Context context, List<TodoListBean> todos) {
        this.context = context;
        this.todos = todos;

        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TodoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TodoViewHolder(inflater.inflate(R.layout.item_todo_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TodoViewHolder todoHolder = (TodoViewHolder) holder;
        TodoListBean todo = todos.get(position);

        // 绘制状态图标
        if (todo.getTodoState() == 1) {
            // State 1 is red; any other value, including 0, is gray.
            todoHolder.stateIcon.setImageResource(R.mipmap.icon_selected_red);
        } else {
            todoHolder.stateIcon.setImageResource(R.mipmap.icon_selected_gray);
        }

        // 显示待办内容
        todoHolder.contentText.setText(todo.getTodoContent());
        // The listener is replaced on each bind, so it always acts on the item last bound to this
        // holder.
        todoHolder.itemView.setOnClickListener(view -> {
            // 切换状态
            todo.setTodoState(todo.getTodoState() == 0 ? 1 : 0);
            // The toggle above maps 0 to 1 and any other value to 0, so 1 gives 0 and 2 also gives
            // 0; the rebind at the position captured at bind time then redraws the icon.
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return todos == null ? 0 : todos.size();
    }

    class TodoViewHolder extends RecyclerView.ViewHolder {
        private ImageView stateIcon;
        private TextView contentText;

        public TodoViewHolder(View itemView) {
            super(itemView);

            stateIcon = itemView.findViewById(R.id.iv_todo_state);
            contentText = itemView.findViewById(R.id.tv_todo_content);
        }
    }
}
