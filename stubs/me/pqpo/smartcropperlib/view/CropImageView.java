// Stand-in for SmartCropper's CropImageView, which is not served: the image with a crop frame whose
// corners the user drags; crop() returns the part inside it. See README.md.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    /** The frame in the bitmap's pixels. */
    private RectF frame = new RectF();
    private boolean dragLeft;
    private boolean dragTop;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x60, 0xC8, 0xE0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /**
     * No magnifier is drawn, whatever the argument, unlike SmartCropper, which shows one near the
     * point being dragged when this is true.
     */
    public void setShowMagnifier(boolean showMagnifier) {
    }

    /** There is no edge detection here: the frame starts on the whole image. */
    public void setAutoScanEnable(boolean autoScanEnable) {
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
    }

    /**
     * Cuts out an axis-aligned rectangle, unlike SmartCropper, whose four points form a free
     * quadrilateral that its crop maps to a rectangle by perspective transform.
     */
    public Bitmap crop() {
        Rect rect = new Rect();
        frame.round(rect);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF();
        getImageMatrix().mapRect(shown, frame);
        shown.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(shown, paint);
        canvas.drawCircle(shown.left, shown.top, 16, paint);
        canvas.drawCircle(shown.right, shown.top, 16, paint);
        canvas.drawCircle(shown.left, shown.bottom, 16, paint);
        canvas.drawCircle(shown.right, shown.bottom, 16, paint);
    }

    /** A touch takes the frame's corner nearest to it and moves that corner with the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(point);
        float x = Math.max(0, Math.min(point[0], bitmap.getWidth()));
        float y = Math.max(0, Math.min(point[1], bitmap.getHeight()));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragLeft = x < frame.centerX();
            dragTop = y < frame.centerY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (dragLeft) {
                frame.left = Math.min(x, frame.right - 1);
            } else {
                frame.right = Math.max(x, frame.left + 1);
            }
            if (dragTop) {
                frame.top = Math.min(y, frame.bottom - 1);
            } else {
                frame.bottom = Math.max(y, frame.top + 1);
            }
            invalidate();
        }
        return true;
    }
}
