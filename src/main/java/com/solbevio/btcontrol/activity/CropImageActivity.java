/*
 * onCreate reads the picture's size, decodes a downsampled copy and hands it to CropView. CropView
 * places the picture and a square frame in its own view coordinates, and dragging a finger moves
 * the frame. On confirm, crop() maps the frame back to bitmap pixels. onClick then compresses that
 * square as JPEG over the source path and finishes with the result.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the picture in PATH_PICTURE/tmp_image.jpg (from the camera or the album) to a square the
 * user moves over it, and writes the square back to the same file. RESULT_OK once written;
 * a cancel, or a picture that cannot be read or written, gives RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    /**
     * The sampling loop doubles inSampleSize until the longest side divided by it is at most this.
     * A 4000 px side gives 4000, then 2000, then 1000, so the sample size is 4.
     */
    private static final int MAX_SIDE = 1024;
    private String mPath;
    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = FileUtil.PATH_PICTURE + "tmp_image.jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        // Must be cleared, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // An unreadable file leaves no positive size, so the loop stops at once and the null check
        // below cancels.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_crop_image);
        mCropView = (CropView) findViewById(R.id.crop_view);
        mCropView.setBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts as canceled, so both the cancel button and an IOException while writing end with
        // RESULT_CANCELED.
        int result = RESULT_CANCELED;
        if (v.getId() == R.id.crop_ok) {
            try {
                // Writes over the picture that was cropped, so the caller reads the crop from the
                // same file.
                OutputStream out = new FileOutputStream(mPath);
                try {
                    mCropView.crop().compress(Bitmap.CompressFormat.JPEG, 90, out);
                    result = RESULT_OK;
                } finally {
                    // Closed in finally so the file is released even when compressing throws.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setResult(result);
        finish();
    }

    /**
     * Shows a picture fitted to the view, darkened outside a square frame that follows the finger
     * and stays inside the picture.
     */
    public static class CropView extends View {

        /**
         * mImage is the picture's rectangle in view coordinates. mFrame is the crop square, which
         * onTouchEvent keeps inside mImage.
         */
        private final RectF mImage = new RectF();
        private final RectF mFrame = new RectF();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap mBitmap;
        /**
         * Last touch position; each move is measured from it.
         */
        private float mLastX;
        private float mLastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            // Before layout the size is zero and fit does nothing; onSizeChanged then places the
            // picture once the view has a size.
            fit(getWidth(), getHeight());
            invalidate();
        }

        private void fit(int width, int height) {
            if (mBitmap == null || width == 0 || height == 0) {
                return;
            }
            // Here w and h are half sizes. For a 1000x1500 view and an 800x600 bitmap, scale =
            // min(1.25, 2.5) = 1.25, w = 500 and h = 375, so mImage = (0, 375, 1000, 1125).
            float scale = Math.min((float) width / mBitmap.getWidth(), (float) height / mBitmap.getHeight());
            float w = mBitmap.getWidth() * scale / 2;
            float h = mBitmap.getHeight() * scale / 2;
            mImage.set(width / 2f - w, height / 2f - h, width / 2f + w, height / 2f + h);
            // A half side at 80% of the shorter half. In the example it is 300, so the frame is
            // (200, 450, 800, 1050).
            float side = Math.min(w, h) * 0.8f;
            mFrame.set(mImage.centerX() - side, mImage.centerY() - side, mImage.centerX() + side, mImage.centerY() + side);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit(w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap == null) {
                return;
            }
            canvas.drawBitmap(mBitmap, null, mImage, null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x99000000);
            // Top and bottom strips span the full width, while the left and right strips cover
            // only the frame's height, so the four never overlap and the shade stays even.
            canvas.drawRect(mImage.left, mImage.top, mImage.right, mFrame.top, mPaint);
            canvas.drawRect(mImage.left, mFrame.bottom, mImage.right, mImage.bottom, mPaint);
            canvas.drawRect(mImage.left, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
            canvas.drawRect(mFrame.right, mFrame.top, mImage.right, mFrame.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(mFrame, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The move is clamped between the gaps to the picture's edges. With the frame's
                // left at 200 and the image's left at 0, a 300 px move left gives max(-200,
                // min(200, -300)) = -200, so the frame stops at the edge.
                float dx = Math.max(mImage.left - mFrame.left, Math.min(mImage.right - mFrame.right, event.getX() - mLastX));
                float dy = Math.max(mImage.top - mFrame.top, Math.min(mImage.bottom - mFrame.bottom, event.getY() - mLastY));
                mFrame.offset(dx, dy);
                invalidate();
            }
            // Updated on every event, ACTION_DOWN included, so the first move counts from where
            // the finger landed. Returning true keeps the later move events coming.
            mLastX = event.getX();
            mLastY = event.getY();
            return true;
        }

        /**
         * The part of the picture inside the frame, at the picture's own resolution.
         */
        Bitmap crop() {
            // Converts view pixels to bitmap pixels. In the example, 800 / 1000 = 0.8, so left =
            // 200 * 0.8 = 160, top = 75 * 0.8 = 60 and the side is 600 * 0.8 = 480.
            float scale = mBitmap.getWidth() / mImage.width();
            int left = Math.round((mFrame.left - mImage.left) * scale);
            int top = Math.round((mFrame.top - mImage.top) * scale);
            // Rounding could reach past the bitmap's right or bottom edge, so the side is capped
            // by the room left. In the example that is min(480, 640, 540) = 480.
            int side = Math.min(Math.round(mFrame.width() * scale),
                    Math.min(mBitmap.getWidth() - left, mBitmap.getHeight() - top));
            return Bitmap.createBitmap(mBitmap, left, top, side, side);
        }
    }
}
