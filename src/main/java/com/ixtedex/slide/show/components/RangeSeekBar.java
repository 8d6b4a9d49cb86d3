/*
 * A View that draws a track from mMin to mMax and the selected span between two thumbs, with
 * values in whole seconds. A touch position maps to a value. Down picks the nearer thumb and moves
 * it, move keeps dragging it, and up plays the range through the MusicController singleton.
 * Playback starts at the lower value, and a pause is posted on the main-thread handler after the
 * range's length. Touch handling keeps the thumbs at least one apart.
 */
package com.ixtedex.slide.show.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.models.music.CroppedMusic;

/**
 * A bar with two thumbs choosing a range of a song in whole seconds. Letting go of a thumb plays
 * the chosen range once.
 */
public class RangeSeekBar extends View {
    private int mMin = 0, mMax = 100;
    /**
     * The selected range starts as the full range and is reset by setRangeValues.
     */
    private int mSelectedMin = 0, mSelectedMax = 100;
    /**
     * Which thumb the current gesture drags, chosen at ACTION_DOWN.
     */
    private boolean mDraggingMin;
    private CroppedMusic mMusicFile;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pauses playback when a range preview ends; playSelectedRange posts it and
     * stopAnimationSongPlay removes it.
     */
    private final Runnable mStopSong = new Runnable() {
        @Override
        public void run() {
            MusicController.getInstance().pauseMusic();
        }
    };

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRangeValues(long min, long max) {
        mMin = (int) min;
        // The maximum is at least min+1, so mMax - mMin is never zero in valueToX. For example,
        // (10, 10) becomes 10..11, and longs are truncated to int.
        mMax = (int) Math.max(min + 1, max);
        mSelectedMin = mMin;
        mSelectedMax = mMax;
        invalidate();
    }

    public Integer getSelectedMinValue() {
        return mSelectedMin;
    }

    public Integer getSelectedMaxValue() {
        return mSelectedMax;
    }

    public void setMusicFile(CroppedMusic musicFile) {
        mMusicFile = musicFile;
    }

    public void stopAnimationSongPlay() {
        // The pending pause is removed first so it cannot cut into later playback.
        mHandler.removeCallbacks(mStopSong);
        MusicController.getInstance().pauseMusic();
    }

    private float thumbRadius() {
        // The radius is a quarter of the height, so a thumb's diameter is half the view's height.
        return getHeight() / 4f;
    }

    private float valueToX(int value) {
        float r = thumbRadius();
        // Both ends are inset by the radius so the thumbs at the extremes stay inside the view.
        // For example, width 220, height 40, range 0..100 and value 50 give 10 + 200 × 0.5 = 110.
        return r + (getWidth() - 2 * r) * (value - mMin) / (float) (mMax - mMin);
    }

    private int xToValue(float x) {
        float r = thumbRadius();
        // This inverts valueToX and clamps the fraction to 0..1. Math.max(1, …) keeps the divisor
        // positive when the view is narrower than two radii. For example, x = 60 at width 220
        // gives 50 / 200 = 0.25, which is value 25.
        float fraction = (x - r) / Math.max(1f, getWidth() - 2 * r);
        return Math.round(mMin + Math.max(0f, Math.min(1f, fraction)) * (mMax - mMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(getHeight() / 10f);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(valueToX(mMin), y, valueToX(mMax), y, mPaint);
        mPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawLine(valueToX(mSelectedMin), y, valueToX(mSelectedMax), y, mPaint);
        canvas.drawCircle(valueToX(mSelectedMin), y, thumbRadius(), mPaint);
        canvas.drawCircle(valueToX(mSelectedMax), y, thumbRadius(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimationSongPlay();
                // On a tie the lower thumb is chosen.
                mDraggingMin = Math.abs(value - mSelectedMin) <= Math.abs(value - mSelectedMax);
                // fall through: the nearer thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                // Clamping against the other thumb keeps min below max, so the preview length
                // stays positive.
                if (mDraggingMin)
                    mSelectedMin = Math.min(value, mSelectedMax - 1);
                else
                    mSelectedMax = Math.max(value, mSelectedMin + 1);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                playSelectedRange();
                break;
        }
        return true;
    }

    private void playSelectedRange() {
        if (mMusicFile == null)
            return;
        MusicController.getInstance().setMusicFile(mMusicFile);
        MusicController.getInstance().playFromCurrentMillisecond(mSelectedMin * 1000L);
        // For example, a range of 15 to 40 starts at 15000 ms and pauses 25000 ms later.
        mHandler.postDelayed(mStopSong, (mSelectedMax - mSelectedMin) * 1000L);
    }
}
