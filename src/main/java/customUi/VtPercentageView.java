/*
 * Draws a pie-style progress disc: a full background circle, then a wedge that starts at twelve
 * o'clock and runs clockwise over the stored fraction. setPercentage turns a 0 to 100 value into
 * that fraction, picks the fill colour and requests a redraw.
 */
package customUi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class VtPercentageView extends View {
    /**
     * A fraction from 0 to 1, not a percentage.
     */
    float percentage = 0;
    Paint fillPaint;
    Paint backgroundPaint;
    RectF arcBounds;

    public VtPercentageView(Context context) {
        super(context);
        if (!isInEditMode())
            initPaints();
    }

    public VtPercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            initPaints();
    }

    public VtPercentageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode())
            initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.album_circle_fill));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.album_circle_bg));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paints are created only outside the editor, so drawing stops here in the editor.
        if (isInEditMode())
            return;

        int w = this.getWidth();

        float x = 0;
        float y = 0;

        // The bounds are a square of the view's width from the top-left corner, so the height is
        // not used.
        this.arcBounds.set(x, y, x + w, y + w);

        canvas.drawArc(this.arcBounds, -90, 360, true, backgroundPaint);

        if (percentage == 0 || percentage >= 100)
            return;

        // The sweep is the fraction times 360, starting at -90 degrees: 0.25 draws a quarter from
        // twelve to three o'clock.
        canvas.drawArc(this.arcBounds, -90, (360 * percentage), true, fillPaint);

    }

    public void setPercentage(float percentageOfFlips) {
        this.percentage = percentageOfFlips / 100;

        // Exactly 100 switches to the full colour, and any other value restores the normal fill.
        // Values are not clamped.
        if (percentageOfFlips == 100)
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.album_circle_full_fill));
        else
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.album_circle_fill));
        invalidate();
    }


}
