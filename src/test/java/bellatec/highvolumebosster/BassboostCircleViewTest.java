/*
 * Checks BassboostCircleView's touch handling on a 200 by 245 layout. A drag reports
 * onTouch(true), then a progress for each move, then onTouch(false). A press and release almost in
 * place reports click after the release. A disabled view reports nothing.
 */
package bellatec.highvolumebosster;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BassboostCircleViewTest {
    private final List<String> calls = new ArrayList<>();
    private BassboostCircleView view;

    /**
     * Events have zero times and no meta state, so only the action and the position matter.
     */
    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragReportsProgressTapClicksDisabledIgnores() {
        view = new BassboostCircleView(RuntimeEnvironment.getApplication());
        // layout without measure still gives the view its bounds, which fix the dial's centre.
        view.layout(0, 0, 200, 245);
        view.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                calls.add("p" + progress);
            }
        });
        view.setClickdListener(new BassboostCircleView.ClickListener() {
            @Override
            public void onTouch(boolean isTouch) {
                calls.add("t" + isTouch);
            }

            @Override
            public void clickView() {
                calls.add("click");
            }
        });
        // The dial's centre is (100, 100); its arc starts lower left and ends lower right.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 0);
        // The expected progress traces the arc: straight up is the middle, 9; lower right is the
        // end, 18; lower left is the start, 0.
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 0, 200);
        touch(MotionEvent.ACTION_UP, 0, 200);
        assertEquals("[ttrue, p9, p18, p0, tfalse]", calls.toString());
        calls.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A one-pixel move counts as a tap, not a drag: no progress is reported, and click follows
        // tfalse.
        touch(MotionEvent.ACTION_UP, 101, 100);
        assertEquals("[ttrue, tfalse, click]", calls.toString());
        calls.clear();
        view.setEnableView(false);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 0);
        touch(MotionEvent.ACTION_UP, 100, 0);
        assertEquals("[]", calls.toString());
    }
}
