/*
 * Plays a GIF from bytes on the UI thread: setBytes decodes a Movie and one reusable frame bitmap,
 * startAnimation records the start and posts the view as its own Runnable, and run draws the frame
 * for the elapsed time, passes it through the optional listener, shows it and reposts itself.
 * startAnimation does nothing until setBytes has decoded a movie.
 */
package com.solbevio.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays an animated GIF given as bytes: each frame is drawn into a bitmap, handed to
 * the frame listener (which may return a changed bitmap) and shown.
 */
public class GifImageView extends ImageView implements Runnable {

    public interface OnFrameAvailable {
        Bitmap onFrameAvailable(Bitmap frame);
    }

    /**
     * Delay between redraws in milliseconds, about 25 frames a second.
     */
    private static final long FRAME_DELAY = 40;

    private Movie movie;
    private Bitmap frame;
    private OnFrameAvailable frameListener;
    private int repeatCount;
    private long startTime;
    private boolean running;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        // Bitmap.createBitmap rejects a zero width or height, hence the floor of one pixel.
        frame = movie == null ? null : Bitmap.createBitmap(Math.max(1, movie.width()), Math.max(1, movie.height()),
                Bitmap.Config.ARGB_8888);
    }

    /**
     * How many times the animation plays; 0 plays it without end.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setOnFrameAvailable(OnFrameAvailable frameListener) {
        this.frameListener = frameListener;
    }

    public void startAnimation() {
        if (movie == null || running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        post(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        // A single-frame GIF has no duration.
        int duration = Math.max(1, movie.duration());
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // With duration 1000 and repeatCount 2, elapsed 2050 gives done, while elapsed 1300 plays
        // at 300; the long cast keeps duration times count from overflowing int.
        boolean done = repeatCount > 0 && elapsed >= (long) duration * repeatCount;
        movie.setTime(done ? duration : (int) (elapsed % duration));
        frame.eraseColor(Color.TRANSPARENT);
        movie.draw(new Canvas(frame), 0, 0);
        Bitmap shown = frameListener == null ? frame : frameListener.onFrameAvailable(frame);
        if (shown != null) {
            setImageBitmap(shown);
        }
        if (done) {
            running = false;
        } else {
            postDelayed(this, FRAME_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag makes a run already queued return at once; removeCallbacks drops the
        // pending delayed one.
        running = false;
        removeCallbacks(this);
    }
}
