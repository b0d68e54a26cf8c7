/*
 * Shows one detail entry in a single language chosen by the type argument. newInstance stores type
 * in the arguments, parseArguments reads it back, and initView finds the nine text views and sets
 * the name and definition labels for that language. bindDetail later fills in the term, the
 * definition and the five grades. bindDetail must run after initView, because it writes to the
 * views that initView looks up, and those fields stay null until then.
 */
package com.lornerel.trialfield.module.ctcae.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.ctcae.bean.CtcaeDetailBean;

public class CtcaeDetailFragment extends BaseFragment {

    /**
     * Only "cn", "en" and "jp" cause text to be set. It must be non-null, because initView and
     * bindDetail call type.equals on it.
     */
    private String type;

    private TextView itemNameView;
    private TextView termView;
    private TextView definitionLabelView;
    private TextView definitionView;
    private TextView grade1View;
    private TextView grade2View;
    private TextView grade3View;
    private TextView grade4View;
    private TextView grade5View;

    /**
     * Putting type in the arguments Bundle instead of a constructor means it survives re-creation
     * of the fragment, and parseArguments restores it from there.
     */
    public static CtcaeDetailFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        CtcaeDetailFragment subDetailFragment = new CtcaeDetailFragment();
        bundle.putString("type", type);
        subDetailFragment.setArguments(bundle);
        return subDetailFragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        type = bundle.getString("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_language_detail;
    }

    @Override
    protected void initView(@Nullable View view) {
        itemNameView = view.findViewById(R.id.tv_item_name);
        termView = view.findViewById(R.id.tv_name);
        definitionLabelView = view.findViewById(R.id.tv_item_definition_name);
        definitionView = view.findViewById(R.id.tv_definition);
        grade1View = view.findViewById(R.id.tv_grade1);
        grade2View = view.findViewById(R.id.tv_grade2);
        grade3View = view.findViewById(R.id.tv_grade3);
        grade4View = view.findViewById(R.id.tv_grade4);
        grade5View = view.findViewById(R.id.tv_grade5);

        // The labels are set only once, here. A type other than the three codes leaves whatever
        // label text the layout itself holds.
        if (type.equals("cn")) {
            itemNameView.setText("名称");
            definitionLabelView.setText("定义");
        } else if (type.equals("en")) {
            itemNameView.setText("Name");
            definitionLabelView.setText("Definition");
        } else if (type.equals("jp")) {
            // cn and jp share the same name label but use different definition labels.
            itemNameView.setText("名称");
            definitionLabelView.setText("定義【注釈】");
        }
    }

    /**
     * A null detail is ignored and the previous text stays in place. A type outside the three
     * codes also sets nothing. Each call overwrites all seven views for its language, so the
     * latest call decides what is shown.
     */
    public void bindDetail(CtcaeDetailBean detail) {
        if (detail != null) {
            if (type.equals("cn")) {
                termView.setText(detail.getTermCn());
                definitionView.setText(detail.getTermDefinitionCn());
                grade1View.setText(detail.getGradeCn1());
                grade2View.setText(detail.getGradeCn2());
                grade3View.setText(detail.getGradeCn3());
                grade4View.setText(detail.getGradeCn4());
                grade5View.setText(detail.getGradeCn5());
            } else if (type.equals("en")) {
                termView.setText(detail.getTermEn());
                definitionView.setText(detail.getTermDefinitionEn());
                grade1View.setText(detail.getGradeEn1());
                grade2View.setText(detail.getGradeEn2());
                grade3View.setText(detail.getGradeEn3());
                grade4View.setText(detail.getGradeEn4());
                grade5View.setText(detail.getGradeEn5());
            } else if (type.equals("jp")) {
                termView.setText(detail.getTermJp());
                definitionView.setText(detail.getTermDefinitionJp());
                grade1View.setText(detail.getGradeJp1());
                grade2View.setText(detail.getGradeJp2());
                grade3View.setText(detail.getGradeJp3());
                grade4View.setText(detail.getGradeJp4());
                grade5View.setText(detail.getGradeJp5());
            }
        }
    }
}
