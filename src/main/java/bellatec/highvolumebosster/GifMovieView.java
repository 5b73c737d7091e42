/*
 * setMovieResource decodes the GIF once and resets the clock. Each onDraw picks the frame for the
 * time since the first draw, scales it to fit, and invalidates again while the view is shown.
 */
package bellatec.highvolumebosster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource in a loop with android.graphics.Movie, scaled to fit and centred. When the
 * GIF cannot be decoded nothing is drawn.
 */
public class GifMovieView extends View {
    private Movie mMovie;
    private long mMovieStart;

    public GifMovieView(Context context) {
        super(context);
        init();
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie draws on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream inputStream = getResources().openRawResource(resId);
        mMovie = Movie.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zero makes the next draw start the clock, so a new GIF plays from its first frame.
        mMovieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // When no duration is reported, a one-second loop is used instead, which also keeps the
        // modulo below from dividing by zero.
        if (duration <= 0) {
            duration = 1000;
        }
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // The scale is uniform, set by the tighter side. Example: a 100x50 GIF in a 300x300 view
        // scales by 3 to 300x150 and is offset 75 down.
        float scale = Math.min((float) getWidth() / mMovie.width(),
                (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2f,
                (getHeight() - mMovie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // The redraw loop stops while the view is hidden.
        if (isShown()) {
            invalidate();
        }
    }
}
