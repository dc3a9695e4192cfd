/*
 * Clips the canvas to a rounded rectangle the size of the view before ImageView draws, so the
 * image shows with round corners. A radius of zero or below draws it unclipped.
 */
package online.calsanex.yyhl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose corners are cut round with the radius set by setAngle (px, 0 = square).
 */
public class RoundImageView extends ImageView {

    private int angle;
    /**
     * The path and the rectangle are reused on every draw instead of being allocated in onDraw.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 设置圆角半径
    public void setAngle(int angle) {
        this.angle = angle;
        // Redraws so that the new radius takes effect on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (angle > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, angle, angle, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        // Drawn after the clip, so the image lands inside the rounded shape.
        super.onDraw(canvas);
    }
}
