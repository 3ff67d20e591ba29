package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.telmelix.android.user.R;

/**
 * Custom Drawable to Show Badge Views above ActionBar Menu Items.
 */

public class BadgeDrawable extends Drawable {
    /**
     * Two text sizes: the larger is for single-digit counts, the smaller for longer ones.
     */
    private float mTextSize;
    private float mTextSizeSmall;
    private Paint mTextPaint;
    private Paint mBadgePaint;
    private Paint mBadgeStrokePaint;
    private Rect mTxtRect = new Rect();

    private String mCount = "";
    /**
     * Nothing is drawn until setCount receives a positive count.
     */
    private boolean mWillDraw = false;

    /**
     * Constructor
     *
     * @param context This View Context
     */
    public BadgeDrawable(Context context) {
        mTextSize = context.getResources().getDimension(R.dimen.badge_text_size);
        mTextSizeSmall = context.getResources().getDimension(R.dimen.badge_text_size_small);

        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.RED);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mBadgeStrokePaint = new Paint();
        mBadgeStrokePaint.setColor(Color.WHITE);
        mBadgeStrokePaint.setAntiAlias(true);
        // The stroke width stays at the Paint default of 0, which draws a hairline.
        mBadgeStrokePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-right quadrant of the icon.
        float radius = ((Math.min(width, height) / 2) - 1) / 2;
        float centerX = (width - radius - 1);
        float centerY = radius + 1;

        // Draw badge circle.
        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

        // Draw badge circle stroke.
        canvas.drawCircle(centerX, centerY, radius, mBadgeStrokePaint);

        // Draw badge count text inside the circle.
        int len = mCount.length();
        if (len == 1)
            mTextPaint.setTextSize(mTextSize);
        else
            mTextPaint.setTextSize(mTextSizeSmall);

        // Center text at circle's center
        mTextPaint.getTextBounds(mCount, 0, len, mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // drawText uses y as the baseline, so shifting down by half the text height centres the
        // glyphs vertically.
        float textY = centerY + (textHeight / 2f);

        canvas.drawText(mCount, centerX, textY, mTextPaint);
    }

    /**
     * Set Text Color of the Badge
     * @param textColor Color integer value of Text
     */
    public void setTextColor(int textColor) {
        mTextPaint.setColor(textColor);
    }

    /**
     * Set Badge Color
     * @param badgeColor Color integer value of the Badge/
     */
    public void setBadgeColor(int badgeColor) {
        mBadgePaint.setColor(badgeColor);
    }

    /**
     * Set Badge Stroke Color
     * @param badgeStrokeColor Color integer value of the Badge/
     */
    public void setBadgeStrokeColor(int badgeStrokeColor) {
        mBadgeStrokePaint.setColor(badgeStrokeColor);
    }

    public void setCount(int count) {
        mCount = Integer.toString(count);

        // Only draw a badge if there are notifications.
        mWillDraw = (count > 0);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
