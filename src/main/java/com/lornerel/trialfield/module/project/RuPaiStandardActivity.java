/*
 * Shows a trial's "in" and "out" standards as two lists stacked in one frame, switching between
 * them with a 3D flip. The trial id from the intent chooses the endpoint, and every onStart
 * reloads both lists. A list's contents are replaced only when the response has items for it.
 * Tapping an entry toggles its selected flag and redraws that list. The two tab labels swap styles
 * on tap and request the matching list. Each switch is two animations: the first turns the frame
 * edge-on, and when it ends it swaps which list is visible and starts a second that turns the
 * frame back. The flip animations are built on the first switch, using the frame's centre at that
 * time.
 */
package com.lornerel.trialfield.module.project;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.RuPaiStandardBean;
import com.lornerel.commonlibrary.bean.RuPaiStandardListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.RuPaiStandardAdapter;
import com.lornerel.trialfield.view.FlipAnimation;

import java.util.ArrayList;
import java.util.List;

public class RuPaiStandardActivity extends Base1Activity {

    private TextView inStandardTab;
    private TextView outStandardTab;
    private ImageView backButton;
    private FrameLayout contentLayout;

    private ListView inList;
    private ListView outList;
    private RuPaiStandardAdapter inAdapter;
    private RuPaiStandardAdapter outAdapter;
    private List<RuPaiStandardBean> inItems = new ArrayList<>();
    private List<RuPaiStandardBean> outItems = new ArrayList<>();

    /**
     * Stays -1 when the intent carries no trialId, and that value still goes into the request
     * path.
     */
    private int trialId = -1;

    private FlipAnimation flipInAnimation;
    private FlipAnimation flipOutAnimation;

    /**
     * Pivot for the flips, set to half the content frame's size in updateAnimationCenter; a frame
     * 720 wide and 1000 high gives 360 and 500.
     */
    private int centerX;
    private int centerY;

    /**
     * Depth passed to every FlipAnimation, and duration in milliseconds of each half, so a full
     * switch takes 1200 ms.
     */
    private int flipDepth = 400;
    private int flipDuration = 600;

    @Override
    public void initData() {
        super.initData();
        trialId = getIntent().getIntExtra("trialId", -1);
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        TextView title = findViewById(R.id.tv_title);
        title.setText("入排标准");

        backButton.setImageResource(R.mipmap.icon_close_white);

        inStandardTab = findViewById(R.id.tv_in_standard);
        outStandardTab = findViewById(R.id.tv_out_standard);
        inList = findViewById(R.id.list_view);
        contentLayout = findViewById(R.id.fl_content);

        inAdapter = new RuPaiStandardAdapter(this, inItems);
        inList.setAdapter(inAdapter);

        outList = findViewById(R.id.list_view_out);
        outAdapter = new RuPaiStandardAdapter(this, outItems);
        outList.setAdapter(outAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than once at creation refreshes the lists every time the screen
        // becomes visible again.
        loadStandards();
    }

    @Override
    public void initListener() {
        super.initListener();

        backButton.setOnClickListener(v -> finish());

        // Starts the flip first, then gives the tapped tab the active colour and background and
        // the other tab the inactive pair.
        inStandardTab.setOnClickListener(v -> {
            showInStandard();
            inStandardTab.setTextColor(ContextCompat.getColor(this, R.color.color_394262));
            inStandardTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_corner_2dp_solid_ffff));
            outStandardTab.setTextColor(ContextCompat.getColor(this, R.color.color_58697e));
            outStandardTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_corner_2dp_solid_dde1ec));
        });

        outStandardTab.setOnClickListener(v -> {
            showOutStandard();
            inStandardTab.setTextColor(ContextCompat.getColor(this, R.color.color_58697e));
            inStandardTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_corner_2dp_solid_dde1ec));
            outStandardTab.setTextColor(ContextCompat.getColor(this, R.color.color_394262));
            outStandardTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_corner_2dp_solid_ffff));
        });

        inList.setOnItemClickListener((parent, view, position, id) -> {
            // Toggles the tapped item's selected flag, then notifies the adapter so the row is
            // redrawn.
            inItems.get(position).setSelected(!inItems.get(position).isSelected());
            inAdapter.notifyDataSetChanged();
        });

        outList.setOnItemClickListener((parent, view, position, id) -> {
            outItems.get(position).setSelected(!outItems.get(position).isSelected());
            outAdapter.notifyDataSetChanged();
        });
    }


    /**
     * First half of the switch to the in list: it rotates from 0 to 90 and keeps its end state.
     * When it ends, it shows inList, hides outList and runs a 270-to-360 half that completes the
     * turn.
     */
    private void createFlipInAnimation() {
        flipInAnimation = new FlipAnimation(0, 90, centerX, centerY, flipDepth, true);
        flipInAnimation.setDuration(flipDuration);
        flipInAnimation.setFillAfter(true);
        flipInAnimation.setInterpolator(new AccelerateInterpolator());
        flipInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inList.setVisibility(View.VISIBLE);
                outList.setVisibility(View.GONE);
                // The second half is built fresh each time and reads centerX and centerY as they
                // stand when the first half ends.
                FlipAnimation flipOutAnimation = new FlipAnimation(270, 360, centerX, centerY, flipDepth, false);
                flipOutAnimation.setDuration(flipDuration);
                flipOutAnimation.setFillAfter(true);
                flipOutAnimation.setInterpolator(new DecelerateInterpolator());

                contentLayout.startAnimation(flipOutAnimation);
            }
        });
    }

    /**
     * Mirror of createFlipInAnimation for the out list: it rotates from 360 to 270, then on end
     * hides inList, shows outList and turns from 90 back to 0.
     */
    private void createFlipOutAnimation() {
        flipOutAnimation = new FlipAnimation(360, 270, centerX, centerY, flipDepth, true);
        flipOutAnimation.setDuration(flipDuration);
        flipOutAnimation.setFillAfter(true);
        flipOutAnimation.setInterpolator(new AccelerateInterpolator());
        flipOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inList.setVisibility(View.GONE);
                outList.setVisibility(View.VISIBLE);

                FlipAnimation flipOutAnimation = new FlipAnimation(90, 0, centerX, centerY, flipDepth, false);
                flipOutAnimation.setDuration(flipDuration);
                flipOutAnimation.setFillAfter(true);
                flipOutAnimation.setInterpolator(new DecelerateInterpolator());

                contentLayout.startAnimation(flipOutAnimation);
            }
        });
    }

    /**
     * 获取入排标准
     */
    public void loadStandards() {

        // GET with no query parameters; trialId 12 requests pmTrial/trialIe/12. onFailure takes no
        // action, so the lists keep whatever they showed before.
        HttpClient.getInstance().get("pmTrial/trialIe/" + trialId, null, tag, "", new ResponseCallback<HttpResult<RuPaiStandardListBean>, RuPaiStandardListBean>() {
            @Override
            public void onFailure(int code, String message) {

            }

            public void onResult(RuPaiStandardListBean ruPaiStandardListBean) {
                List<RuPaiStandardBean> ins = ruPaiStandardListBean.getIn();
                List<RuPaiStandardBean> out = ruPaiStandardListBean.getOut();

                // A null or empty list in the response leaves the previous items in place, so a
                // reload never blanks a list that already had entries.
                if (!CollectionUtils.isListEmpty(ins)) {
                    inItems.clear();
                    inItems.addAll(ins);
                    inAdapter.notifyDataSetChanged();
                }
                if (!CollectionUtils.isListEmpty(out)) {
                    outItems.clear();
                    outItems.addAll(out);
                    outAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(RuPaiStandardListBean result) {
                onResult(result);
            }
        });
    }

    public void showInStandard() {

        updateAnimationCenter();

        // Flips only while inList is hidden, so tapping the tab that is already active restyles it
        // but does not animate.
        if (inList.getVisibility() == View.GONE) {
            contentLayout.startAnimation(flipInAnimation);
        }
    }

    public void showOutStandard() {

        updateAnimationCenter();

        // Same guard for the out side: no flip while outList is already visible.
        if (outList.getVisibility() == View.GONE) {
            contentLayout.startAnimation(flipOutAnimation);
        }
    }

    /**
     * Recomputes the pivot from the frame's current size. Both animations are created together on
     * the first call and keep the pivot from that moment. Because they are made as a pair, testing
     * flipInAnimation alone covers flipOutAnimation.
     */
    public void updateAnimationCenter() {
        centerX = contentLayout.getWidth() / 2;
        centerY = contentLayout.getHeight() / 2;

        if (flipInAnimation == null) {
            createFlipInAnimation();
            createFlipOutAnimation();
        }

        if (flipInAnimation.hasStarted() && !flipInAnimation.hasEnded()) {
            return;
        }
        if (flipOutAnimation.hasStarted() && !flipOutAnimation.hasEnded()) {
            return;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_rupai_standard;
    }
}
