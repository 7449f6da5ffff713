/*
 * A draggable, resizable image view. On a press, onTouchEvent records the finger's screen position
 * and the view's own position and size. Each later move applies the finger's offset from that
 * press either to the layout size or to the x and y position. The choice between resizing and
 * moving is made once, at the press, so a drag that starts on the handle keeps resizing even after
 * the finger leaves it. onDraw paints the frame and the handle only while controlsVisible is set,
 * and setControlsVisibility redraws after changing it.
 */
package us.LanroRio.BodyScanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sticker laid over the photo. A one-finger drag moves it. While its controls show, a frame
 * surrounds it and a drag on the handle at its bottom-right corner resizes it.
 */
public class StickerView extends ImageView {

    /**
     * The side of the square handle in pixels, and also the smallest width and height a resize can
     * reach.
     */
    static final int HANDLE = 32;
    static final int CONTROLS_COLOR = Color.WHITE;

    Paint paint = new Paint();
    boolean controlsVisible = true, resizing;
    float downX, downY, startX, startY;
    int startWidth, startHeight;

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        paint.setColor(CONTROLS_COLOR);
        paint.setStrokeWidth(4);
    }

    public void setControlsVisibility(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!controlsVisible) return;
        int w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        // The frame is inset by 2, half the 4-pixel stroke, so the whole stroke stays inside the
        // view's bounds.
        canvas.drawRect(2, 2, w - 2, h - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - HANDLE, h - HANDLE, w, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates: the view itself moves under the finger while it is dragged.
            downX = event.getRawX();
            downY = event.getRawY();
            startX = getX();
            startY = getY();
            startWidth = getWidth();
            startHeight = getHeight();
            // The hit test uses view-local coordinates. For example, a touch at (90, 95) on a 100
            // x 100 view resizes, since both values are at least 68. While the controls are
            // hidden, every drag moves the view.
            resizing = controlsVisible && event.getX() >= startWidth - HANDLE && event.getY() >= startHeight - HANDLE;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
            if (resizing) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // For example, dragging the handle 500 pixels left on a 100-wide view gives -400,
                // which is raised to 32.
                params.width = Math.max(HANDLE, startWidth + (int) dx);
                params.height = Math.max(HANDLE, startHeight + (int) dy);
                setLayoutParams(params);
            } else {
                setX(startX + dx);
                setY(startY + dy);
            }
        }
        // Returning true for every action claims the whole gesture, so the later moves reach this
        // view; UP and any other action change nothing.
        return true;
    }
}
