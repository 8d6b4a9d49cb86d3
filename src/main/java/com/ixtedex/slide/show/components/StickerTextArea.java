package com.ixtedex.slide.show.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * The overlay over the preview: stickers and text bitmaps that the user drags, pinches and turns.
 * CropArea's touch handling drives it; each image is a CropArea.Img that keeps the position the
 * gesture gives it.
 */
public class StickerTextArea extends CropArea {
    /**
     * A sticker's width as a fraction of the overlay's width.
     */
    private static final float STICKER_SIZE = 0.3f;

    /**
     * Drawing order: the last image is drawn on top and is hit-tested first.
     */
    private ArrayList<Img> mImages = new ArrayList<>();

    public StickerTextArea(Context context) {
        super(context);
    }

    public StickerTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Img img : mImages)
            img.draw(canvas);
    }

    /**
     * A sticker drawable, a third of the overlay wide, in its centre.
     */
    @Override
    public void addImage(int imageResId, int type, Object characteristic) {
        // Each image takes the next id from the shared counter.
        nextImageID++;
        Img img = new StickerImg(nextImageID, imageResId, type, characteristic);
        img.load(context.getResources());
        // E.g. overlay 1000 wide, drawable 500 wide: scale 0.3 * 1000 / 500 = 0.6, so the sticker
        // is 300 wide.
        float scale = STICKER_SIZE * myWidth / img.width;
        img.setPos(myWidth / 2, myHeight / 2, scale, scale, 0);
        mImages.add(img);
        invalidate();
    }

    /**
     * A text bitmap, as wide as the overlay at most, set left, centre or right as the text's
     * alignment (0, 1, 2) says.
     */
    @Override
    public boolean addImage(Bitmap bitmap, int type, Object alignment) {
        nextImageID++;
        Img img = new StickerImg(nextImageID, 0, type, alignment);
        img.b = bitmap;
        img.drawable = new BitmapDrawable(getResources(), bitmap);
        img.width = bitmap.getWidth();
        img.height = bitmap.getHeight();
        // Scale is capped at 1, so text bitmaps only shrink to fit and never grow.
        float scale = Math.min(1f, myWidth / img.width);
        float halfWidth = img.width * scale / 2;
        // Anything other than an Integer alignment centres the text.
        int position = alignment instanceof Integer ? (Integer) alignment : 1;
        // Left and right keep the scaled bitmap's edge on the overlay's edge: the centre sits half
        // its scaled width in.
        float x = position == 0 ? halfWidth : position == 2 ? myWidth - halfWidth : myWidth / 2;
        img.setPos(x, myHeight / 2, scale, scale, 0);
        mImages.add(img);
        invalidate();
        return true;
    }

    public int getNumOfImages() {
        return mImages.size();
    }

    public Img getLastImage() {
        return mImages.isEmpty() ? null : mImages.get(mImages.size() - 1);
    }

    /**
     * Does nothing on an empty overlay; the removed image is unloaded.
     */
    public void removeLastImage() {
        if (!mImages.isEmpty())
            mImages.remove(mImages.size() - 1).unload();
    }

    /**
     * The topmost image under the point.
     */
    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        // Searched from the end of the list, so the image drawn on top wins.
        for (int i = mImages.size() - 1; i >= 0; i--) {
            if (mImages.get(i).containsPoint(touchPoint.getX(), touchPoint.getY()))
                return mImages.get(i);
        }
        return null;
    }

    /**
     * The selected image comes to the top, so it is the last one and the one delete removes.
     */
    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {
        // remove() is false for an image not in the list, which is then not added.
        if (img != null && mImages.remove(img))
            mImages.add(img);
        super.selectObject(img, touchPoint);
    }

    private class StickerImg extends Img {

        StickerImg(int id, int resourceId, int type, Object characteristic) {
            // The cast chooses the Img constructor that takes a String path; the path is null.
            super(id, (String) null, resourceId, context.getResources(), type, characteristic);
        }

        /**
         * Always accepts the move; the box in minX..maxY follows the centre and scale but is not
         * turned by the angle.
         */
        @Override
        public boolean setPos(float newPosX, float newPosY, float newScaleX, float newScaleY, float newAngle) {
            centerX = newPosX;
            centerY = newPosY;
            scaleX = newScaleX;
            scaleY = newScaleY;
            angle = newAngle;
            minX = newPosX - width / 2f * newScaleX;
            maxX = newPosX + width / 2f * newScaleX;
            minY = newPosY - height / 2f * newScaleY;
            maxY = newPosY + height / 2f * newScaleY;
            return true;
        }
    }
}
