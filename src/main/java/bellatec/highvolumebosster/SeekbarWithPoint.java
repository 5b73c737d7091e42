/*
 * A slider built entirely in code: a FrameLayout stacks a SeekBar over a rounded background image,
 * and beneath it sits a row of unlit point images, one per step. All child views are created in
 * init, so init has to run before setProgress.
 */
package bellatec.highvolumebosster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

public class SeekbarWithPoint extends LinearLayout {
    private Context mContext;
    private SeekBar seekBar;
    private int max;
    private LinearLayout linearLayout;
    private ArrayList<ImageView> arrPointMedia;
    FrameLayout frameLayout;
    private CommucationSeekBarWithPoint commucationSeekBarWithPoint;

    public SeekbarWithPoint(Context context) {
        super(context);
        mContext = context;
    }

    public SeekbarWithPoint(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SeekbarWithPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @SuppressLint("WrongConstant")
    public void init(int max) {
        this.max = max;
        // The vertical orientation puts the slider frame above the point row, in the order the two
        // are added at the end.
        this.setOrientation(LinearLayout.VERTICAL);
        this.setWeightSum(2);
        seekBar = new SeekBar(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        seekBar.setLayoutParams(layoutParams);
        seekBar.setMax(max);
        seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.seekbar_progress));
        seekBar.setThumb(mContext.getResources().getDrawable(R.drawable.control));
        // add point
        linearLayout = new LinearLayout(mContext);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);
        arrPointMedia = new ArrayList<>();
        // Each point starts with the no_light image; nothing in this class swaps it.
        for (int i = 0; i < max; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.no_light);
            LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageParams.gravity = Gravity.RIGHT;
            imageView.setLayoutParams(imageParams);
            arrPointMedia.add(imageView);
        }
        // Filled in a separate pass after the list is built, so arrPointMedia and the row hold the
        // same views in the same order.
        for (int j = 0; j < arrPointMedia.size(); j++) {
            linearLayout.addView(arrPointMedia.get(j));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        frameLayout = new FrameLayout(mContext);

        ImageView imgRoundMid = new ImageView(mContext);
        imgRoundMid.setImageResource(R.drawable.control_bg_2);
        FrameLayout.LayoutParams layoutParamsImgRoundMid = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These are raw pixel margins: they inset the background image from the frame's edges
        // while the SeekBar spans the full width.
        layoutParamsImgRoundMid.leftMargin = 10;
        layoutParamsImgRoundMid.rightMargin = 10;
        imgRoundMid.setLayoutParams(layoutParamsImgRoundMid);
        // The indices fix the drawing order: the background at 0 is drawn first and the SeekBar at
        // 1 on top of it.
        frameLayout.addView(imgRoundMid, 0);
        frameLayout.addView(seekBar, 1);

        // The frame is added without layout params, so it takes the vertical LinearLayout defaults
        // of full width and content height.
        this.addView(frameLayout);
        this.addView(linearLayout);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    /**
     * Changes only the value getMax returns; the SeekBar range and the number of points stay as
     * init set them.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setListener(CommucationSeekBarWithPoint commucationSeekBarWithPoint) {
        this.commucationSeekBarWithPoint = commucationSeekBarWithPoint;
    }


    public interface CommucationSeekBarWithPoint {
        void onProgressChanged(int progress);

        void onStopTrackingTouch(SeekBar seekBar);

    }

}
