/*
 * A labelled slider with a row of evenly spaced point images under it, which reports every
 * progress change to one listener. The view is empty until init inflates its layout, so init has
 * to run before setProgress or getProgress. Each report carries a sound flag that is false for the
 * first change after init, or after setProgress returns, and true for later changes.
 */
package bellatec.highvolumebosster;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class MySeekbarTwoLine extends LinearLayout {

    private Context mContext;
    private TextView mTitle;
    private SeekBar mSeekbar;
    int maxPoint;
    ArrayList<ImageView> arrPoint = new ArrayList<>();
    LinearLayout linearLayout;
    CommucationDoubleSeekbar commucationDoubleSeekbar;
    private boolean sound;

    public MySeekbarTwoLine(Context context) {
        super(context);
        this.mContext = context;
    }

    public MySeekbarTwoLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * numLabel sets both the top of the range and the number of point images: init(10, ...) gives
     * progress values 0 to 10 and ten images, each taking one of ten weight shares of the row.
     */
    public void init(int numLabel, int resTxvLabel, int startProgress) {
        sound = false;
        maxPoint = numLabel;
        inflate(getContext(), R.layout.my_sb_db, MySeekbarTwoLine.this);
        mSeekbar = findViewById(R.id.my_sb);
        mSeekbar.setMax(maxPoint);
        mSeekbar.setProgress(startProgress);

        linearLayout = findViewById(R.id.my_point);

        mTitle = findViewById(R.id.txv_lable_my_seekbar);
        mTitle.setText(resTxvLabel);

        linearLayout.setWeightSum(maxPoint);
        for (int i = 0; i < maxPoint; i++) {
            ImageView imageView = new ImageView(mContext);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            imageView.setLayoutParams(params);
            arrPoint.add(imageView);
            linearLayout.addView(imageView);
        }

        /*
         * Setup user change
         * */
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("MySeekbar", "sound : " + sound);
                if (commucationDoubleSeekbar != null) {
                    // Called for every change, whether it comes from the user or from code, not
                    // just when dragging stops; the flag only flips while a listener is attached.
                    commucationDoubleSeekbar.onStopedChange(mSeekbar.getProgress(), sound);
                    if (!sound) {
                        sound = true;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void setProgress(int progress, boolean sound) {
        Log.e("MySeekbar", " setProgress : " + progress);
        mSeekbar.setProgress(progress);
        // Clearing the flag after setting the progress means a change reported during the call
        // keeps the old value, and the next change reports false.
        this.sound = false;
    }

    public int getProgress() {
        return mSeekbar.getProgress();
    }

    public void addListener(CommucationDoubleSeekbar communication) {
        commucationDoubleSeekbar = communication;
    }

    public interface CommucationDoubleSeekbar {
        void onStopedChange(int progress, boolean sound);
    }
}
