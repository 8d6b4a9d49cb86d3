/*
 * Tracks a gesture with two PointInfo snapshots: mCurrent, refreshed from every event, and mStart,
 * the anchor taken when the gesture begins or its finger count changes. At each anchor, the
 * selected object's placement is read into mStartPosAndScale. Every move then computes the new
 * placement from that start plus the centre's offset, the spread ratio and the angle change since
 * the anchor. The canvas finds the object under a point, reads and writes placements, and hears
 * when a selection starts and ends.
 */
package com.ixtedex.slide.show.components;

import android.view.MotionEvent;

/**
 * Turns touches on a view into moves of the object under them: one finger drags it, two fingers
 * also scale it by their spread and turn it by their angle.
 */
public class MultiTouchController<T> {

    public interface MultiTouchObjectCanvas<T> {
        /** The object under the point, or null. */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        /** Fills the object's current position, scale and angle. */
        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /** Moves the object; false when it refuses. */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /** A drag starts on the object, or ends with null. */
        void selectObject(T obj, PointInfo touchPoint);
    }

    public static class PointInfo {
        private float x, y, spanX, spanY, angle;
        private int numPoints;

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            spanX = other.spanX;
            spanY = other.spanY;
            angle = other.angle;
            numPoints = other.numPoints;
        }

        /**
         * Only pointers 0 and 1 are read; a third finger counts only in numPoints. With two
         * fingers, x and y are the midpoint, the spans are absolute gaps and the angle is in
         * radians from pointer 0 to pointer 1. For example, fingers at (0,0) and (30,40) give
         * spans 30 and 40, a span of 50 and a centre at (15,20).
         */
        void set(MotionEvent event) {
            numPoints = event.getPointerCount();
            x = event.getX(0);
            y = event.getY(0);
            spanX = spanY = angle = 0;
            if (numPoints > 1) {
                float x1 = event.getX(1), y1 = event.getY(1);
                spanX = Math.abs(x1 - x);
                spanY = Math.abs(y1 - y);
                angle = (float) Math.atan2(y1 - y, x1 - x);
                x = (x + x1) / 2;
                y = (y + y1) / 2;
            }
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /**
         * Distance between the two fingers, or 0 with one finger, since both spans are then 0.
         */
        float getSpan() {
            return (float) Math.sqrt(spanX * spanX + spanY * spanY);
        }

        public boolean isMultiTouch() {
            return numPoints > 1;
        }
    }

    /**
     * The update flags say which values the object takes; while a flag is off, its getter returns
     * the neutral 1 or 0.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            // A zero scale is stored as 1, so an unset scale never multiplies a size down to
            // nothing.
            this.scale = scale == 0 ? 1 : scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX == 0 ? 1 : scaleX;
            this.scaleY = scaleY == 0 ? 1 : scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return updateScale ? scale : 1;
        }

        public float getScaleX() {
            return updateScaleXY ? scaleX : 1;
        }

        public float getScaleY() {
            return updateScaleXY ? scaleY : 1;
        }

        public float getAngle() {
            return updateAngle ? angle : 0;
        }
    }

    private final MultiTouchObjectCanvas<T> mCanvas;
    private final PointInfo mCurrent = new PointInfo();
    private final PointInfo mStart = new PointInfo();
    private final PositionAndScale mStartPosAndScale = new PositionAndScale();
    private final PositionAndScale mNewPosAndScale = new PositionAndScale();
    /**
     * Object under the first finger at ACTION_DOWN. It is null between gestures or when nothing
     * was hit, and moves are ignored while it is null.
     */
    private T mSelected;

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        mCanvas = canvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // mCurrent is refreshed before the switch so every case sees this event's points.
        mCurrent.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSelected = mCanvas.getDraggableObjectAtPoint(mCurrent);
                mCanvas.selectObject(mSelected, mCurrent);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture goes on from here with the new set of fingers.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
                    // The lifting pointer is still in the event at getActionIndex, so the other
                    // pointer's index is taken. Anchoring on that finger alone keeps the object
                    // from jumping by half the spread.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    mCurrent.numPoints = 1;
                    mCurrent.x = event.getX(remaining);
                    mCurrent.y = event.getY(remaining);
                }
                // Re-anchoring on every finger change makes later scale and turn count from the
                // new set of fingers.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelected != null)
                    move();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = null;
                mCanvas.selectObject(null, mCurrent);
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this controller.
        return true;
    }

    private void anchor() {
        mStart.set(mCurrent);
        if (mSelected != null)
            mCanvas.getPositionAndScale(mSelected, mStartPosAndScale);
    }

    private void move() {
        float factor = 1;
        float turn = 0;
        // Scale and turn apply only when both snapshots have two fingers, and the start span must
        // be non-zero for the division.
        if (mCurrent.isMultiTouch() && mStart.isMultiTouch() && mStart.getSpan() > 0) {
            // For example, fingers 100 apart at the anchor and 150 now give a factor of 1.5, so a
            // start scale of 2 becomes 3.
            factor = mCurrent.getSpan() / mStart.getSpan();
            turn = mCurrent.angle - mStart.angle;
        }
        PositionAndScale s = mStartPosAndScale;
        // The offset is the start offset plus the centre's movement. For example, xOff 50 with the
        // centre moved from 200 to 230 gives 80.
        mNewPosAndScale.set(s.xOff + mCurrent.x - mStart.x, s.yOff + mCurrent.y - mStart.y,
                s.updateScale, s.scale * factor, s.updateScaleXY, s.scaleX * factor, s.scaleY * factor,
                s.updateAngle, s.angle + turn);
        // The return value is not used, and the start placement stays as it is, so the next move
        // still counts from the anchor.
        mCanvas.setPositionAndScale(mSelected, mNewPosAndScale, mCurrent);
    }
}
