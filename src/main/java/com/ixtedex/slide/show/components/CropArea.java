/*
 * Displays one image in a square view and lets multi-touch gestures resize it while it stays
 * centred on the view. Touch events go straight to a MultiTouchController, which calls back
 * through getDraggableObjectAtPoint, selectObject, getPositionAndScale and setPositionAndScale.
 * The last of these hands the request to Img.setPos, which accepts or refuses each new scale. The
 * static last* fields hold the last accepted or selected state and are shared by every instance.
 * They are the fallback when a change is refused and, when lookAtLastValues is set, the starting
 * state of the next loaded image.
 */
package com.ixtedex.slide.show.components;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.helpers.ExifUtil;
import com.ixtedex.slide.show.helpers.ImageHelper;

import java.util.Arrays;

public class CropArea extends View implements MultiTouchController.MultiTouchObjectCanvas<CropArea.Img>{

	/**
	 * Rejection margin in pixels used by Img.setPos. It is static, so setScale on any instance
	 * overwrites it for all of them.
	 */
	private static float SCREEN_MARGIN = 100;
	/**
	 * Id of the selected image, or -1 when none is selected. nextImageID is pre-incremented by
	 * each addImage, so the first image gets id 1.
	 */
	int currentImageId = -1;
	int nextImageID = 0;
	public Context context;

	public interface OnSelectInterface {
		void onSelectImage(int ImageId);
	}

	public CropArea(Context context) {
		// Delegates down the constructor chain to the three-argument constructor, which already
		// runs setScale and initSqareOverImage.
		this(context, null);
		this.context=context;
		initSqareOverImage();
	}

	public void initSqareOverImage() {
		linePaintTouchPointCircle = new Paint();
		linePaintTouchPointCircle.setColor(Color.RED);
		linePaintTouchPointCircle.setStrokeWidth(5f);
		linePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
		linePaintTouchPointCircle.setAntiAlias(true);
	}

	OnSelectInterface listener;

	public void setListener(OnSelectInterface listener) {
		this.listener = listener;
	}

	/**
	 * Derives scale from the display: the diagonal in pixels divided by densityDpi gives inches,
	 * and the density is doubled above 9 inches or multiplied by 1.5 above 6. Example: 1080x1920
	 * at 480 dpi gives about 2203 px, or 4.6 inches, so scale stays at the density. Img.load
	 * multiplies its decode target by scale.
	 */
	public void setScale() {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double x = Math.sqrt(dm.widthPixels * dm.widthPixels
				+ dm.heightPixels * dm.heightPixels);
		double screenInches = x / dm.densityDpi;

		scale = dm.density;
		if (screenInches > 9) {
			scale *= 2f;
		}

		else if (screenInches > 6) {
			scale *= 1.5;
		}
		// Integer division: a display 1080 px wide gives 108 - 10 = 98 px.
		SCREEN_MARGIN = (dm.widthPixels / 10) - 10;
	}

	public CropArea(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context=context;
		setScale();
		this.initSqareOverImage();
	}

	/**
	 * Only drops the reference; unlike removeImage, it does not recycle the bitmaps.
	 */
	public void clearWorkArea() {

		image = null;
		System.gc();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square view: the height is set to whatever width the parent measured.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = width;
		setMeasuredDimension(width, height);
	}

	/**
	 * myWidth and myHeight are the area Img centres on and fits into. They must be set before
	 * addImage, because load divides them by the bitmap size.
	 */
	public void setWidth(float x) {
		myWidth = x;
	}

	public void setHeight(float x) {
		myHeight = x;
	}

	public static final int TYPE_PHOTO = 1;

	public CropArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		setScale();
		initSqareOverImage();
	}

	Img image;

	public Img getImage() {
		return image;
	}

	public float minScale;

	float scale = 0f;

	public int realWidth = 0;
	public int realHeight = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (image != null)
			image.draw(canvas);

	}

	boolean canTouch = true;
	boolean toast = true;

	/**
	 * Advances to the next of the three touch modes (uniform scale, rotate,
	 * anisotropic scale).
	 */
	public void trackballClicked() {
		// 2 + 1 binds before |, so the modulus is 1 | 3 = 3. UIMode therefore cycles 1, 2, 0:
		// rotate, then anisotropic, then uniform scale only, as read by getPositionAndScale.
		UIMode = (UIMode + 1) % (UI_MODE_ROTATE | UI_MODE_ANISOTROPIC_SCALE + 1);
		invalidate();
	}

	// ---------------------------------------------------------
	// Multi-Touch Handling
	// ---------------------------------------------------------

	private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(
			this);

	/**
	 * Last touch point reported by the controller; selectObject and setPositionAndScale copy it
	 * in.
	 */
	private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	/**
	 * Bit flags: bit 1 allows rotation and bit 2 switches to separate x and y scales. The view
	 * starts in rotate mode.
	 */
	private int UIMode = 1;

	public float myWidth;
	public float myHeight;
	public boolean firstInit;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return multiTouchController.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
		// Hit test for the controller. It returns the single image when the point lies inside its
		// current bounds; otherwise it returns null, so no drag starts.
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		if (image != null) {
			if (image.containsPoint(x, y)) {
				return image;
			}
		}

		return null;
	}

	/**
	 * Static, so it reflects the last select or deselect made by any instance.
	 */
	public static boolean isImageSelected = false;

	public boolean isImageSelected() {
		return isImageSelected;
	}

	private Paint linePaintTouchPointCircle = new Paint();

	/**
	 * Select an object for dragging. Called whenever an object is found to be
	 * under the point (non-null is returned by getDraggableObjectAtPoint()) and
	 * a drag operation is starting. Called with null when drag op ends.
	 */
	public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// Snapshots the image's state into the static last* fields so that a refused setPos can
		// revert to it. It also notifies the listener and marks the sticker as WorkActivity's last
		// selection. With null, only the touch point is stored; nothingSelected handles
		// deselection.
		if (img != null) {
			currentImageId = img.id;
			if (listener != null) {
				listener.onSelectImage(currentImageId);
			}
			lastX = img.getCenterX();
			lastY = img.getCenterY();
			lastScaleX = img.getScaleX();
			lastScaleY = img.getScaleY();
			lastAngle = img.getAngle();
			WorkActivity.LAST_SELECTED = WorkActivity.STICKER;
			isImageSelected = true;
		}

		invalidate();
	}

	/**
	 * One-shot flag read by the load methods: when set, the next loaded image starts from the
	 * last* values, and load clears the flag.
	 */
	public static boolean lookAtLastValues = false;

	/**
	 * Unlike clearWorkArea, recycles the bitmaps before dropping the image.
	 */
	public void removeImage() {
		if (image != null) {
			image.unload();
			image = null;
		}
	}

	/**
	 * Written by selectObject and by each accepted setPos, and read back when setPos refuses a
	 * change or lookAtLastValues is set.
	 */
	public static float lastX = 0f;
	public static float lastY = 0f;
	public static float lastScaleX = 1f;
	public static float lastScaleY = 1f;
	public static float lastAngle = 0f;

	static float imageWidth;
	static float imageHeight;

	public void getPositionAndScale(Img img,
			MultiTouchController.PositionAndScale objPosAndScaleOut) {

		// Gives the controller the state each gesture starts from. Uniform scale uses the mean of
		// the x and y scales and is enabled only outside anisotropic mode. Separate scales are
		// enabled only inside it, and rotation only when the rotate bit is set.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(UIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img.getScaleX() + img.getScaleY()) / 2, (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				img.getScaleX(), img.getScaleY(), (UIMode & UI_MODE_ROTATE) != 0,
				img.getAngle());
	}

	public static boolean firstCanvasInit = true;

	public boolean setPositionAndScale(Img img,
			MultiTouchController.PositionAndScale newImgPosAndScale,
			MultiTouchController.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);

		// Img.setPos may refuse the change; the view is then not redrawn, and false is returned to
		// the controller.
		boolean ok = img.setPos(newImgPosAndScale);
		if (ok)

			invalidate();

		return ok;

	}

	public void addImage(int imageResId, float scale) {

		// Replaces the current image without unloading it. This overload uses the scale
		// constructor, so no type or characteristic is set and filterPosition is -1.
		nextImageID++;
		// path is "" here, not null, so load(Resources) passes it to ExifUtil.rotateBitmap.
		image = new Img(nextImageID, "", imageResId, context.getResources(), scale);
		image.load(context.getResources());

		invalidate();
	}

	public void loadImages(int[] imageResources) {

	}

	public void addImage(int imageResId, int type, Object characteristic) {
		nextImageID++;
		image = new Img(nextImageID, "", imageResId, context.getResources(), type, characteristic);
		image.load(context.getResources());

		invalidate();

	}
	
	public boolean addImage(Bitmap bitmap, int type, Object characteristic) {
		nextImageID++;
		// load(Bitmap) takes the bitmap as given. characteristic must be a Float, because it is
		// cast and multiplies the fit scale.
		image = new Img(nextImageID, bitmap, 0, context.getResources(), type, characteristic);
		image.load(bitmap);
		invalidate();
		return true;

	}

	public void addImage(String imagePath, int type, Object characteristic) {
		nextImageID++;
		// resourceId -1 marks a file source; load(String) decodes the file at a target of 125 *
		// scale pixels.
		image = new Img(nextImageID, imagePath, -1, context.getResources(), type, characteristic);
		image.load(imagePath);
		invalidate();
	}

	public void nothingSelected() {
		// Clears the selection and reports id -1 to the listener.
		currentImageId = -1;
		if (listener != null) {
			listener.onSelectImage(-1);
		}
		isImageSelected = false;
		invalidate();
	}

	// ---------------------------------------------------------
	// Image loading
	// ---------------------------------------------------------

	public class Img {

		public Drawable drawable;
		public int filterPosition = 38;

		private int id;

		public Bitmap b;

		private int resourceId;

		public int resourceType;
		public int displayWidth;
		public int displayHeight;
		/**
		 * Guards each load method so that only the first call decodes and positions the image;
		 * later calls do nothing.
		 */
		private boolean firstLoad = true;
		public Object characteristic;
		public boolean isFlipY() {
			return flipY;
		}

		public boolean isFlipX() {
			return flipX;
		}


		public boolean flipY;
		public boolean flipX;

		public Img(int id, String path, int resourceId, Resources res,
				int resourceType, Object characteristic) {
			this.filterPosition = 38;
			firstLoad = true;
			this.id = id;
			this.path = path;
			this.resourceId = resourceId;
			this.resourceType = resourceType;
			this.characteristic = characteristic;
			flipX = false;
			flipY = false;
			nativeBitmap = null;
			getMetrics(res);

		}

		public Img(int id, Bitmap b, int resourceId, Resources res,
				int resourceType, Object characteristic) {
			this.id = id;
			this.b = b;
			this.resourceId = resourceId;
			this.resourceType = resourceType;
			this.filterPosition = 38;
			firstLoad = true;
			this.characteristic = characteristic;
			flipX = false;
			flipY = false;
			nativeBitmap = null;
			getMetrics(res);

		}
		float myScale ;
		/**
		 * Used by addImage(int, float). load reads the view's scale field, not myScale.
		 */
		public Img(int id, String path, int resourceId, Resources res,
				float scale) {
			this.id = id;
			this.path = path;
			this.resourceId = resourceId;
			this.nativeBitmap = null;
			this.filterPosition = -1;
			this.myScale = scale;
			getMetrics(res);
		}

		/**
		 * Orders the display sides by the configured orientation. Landscape puts the longer side
		 * in displayWidth and any other orientation the shorter one, so 1080 and 1920 give
		 * 1080x1920 in portrait and 1920x1080 in landscape.
		 */
		private void getMetrics(Resources res) {
			DisplayMetrics metrics = res.getDisplayMetrics();
			displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
					.max(metrics.widthPixels, metrics.heightPixels) : Math.min(
					metrics.widthPixels, metrics.heightPixels);
			displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
					.min(metrics.widthPixels, metrics.heightPixels) : Math.max(
					metrics.widthPixels, metrics.heightPixels);
		}

		public String path;
		public Bitmap nativeBitmap;

		public void load(Resources res) {
			if (firstLoad) {

				getMetrics(res);

				// A resource is decoded at a target of 250 * scale pixels (750 for scale 3); a
				// path is decoded at 125 * scale. EXIF rotation is then applied from path.
				if (resourceId > 0) {
					b = ImageHelper.decodeSampledBitmapFromResource(res,
							resourceId, (int) (250 * scale + 0.5f),
							(int) (250 * scale + 0.5f));
					if (path != null) {

						b = ExifUtil.rotateBitmap(path, b);
					}

				} else {
					b = ImageHelper.decodeSampledBitmapFromResource(path,
							(int) (125 * scale + 0.5f),
							(int) (125 * scale + 0.5f));
					if (path != null) {

						b = ExifUtil.rotateBitmap(path, b);
					}
				}

				drawable = new BitmapDrawable(getResources(), b);
				width = drawable.getIntrinsicWidth();
				height = drawable.getIntrinsicHeight();

				float x = myWidth / 2;
				float y = myHeight / 2;

				// The larger of the two axis ratios makes the image cover the whole area.
				float scaleX = Math.max(myWidth / width, myHeight / height);
				float scaleY = scaleX;
				firstLoad = false;

				// There are three starts. Under firstInit the image takes the last position with
				// the fresh cover scale and no rotation. Otherwise, lookAtLastValues restores the
				// full last state, and without it the image is centred at the cover scale.
				if (firstInit && lookAtLastValues) {
					setPos(lastX, lastY, scaleX, scaleY, 0);
					lookAtLastValues = false;

				} else if (lookAtLastValues) {
					setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
					lookAtLastValues = false;
				} else {
					setPos(x, y, scaleX, scaleY, 0);
				}

			}

		}
		public void load(Bitmap bitmap) {
			if (firstLoad) {
				this.b = bitmap;
				drawable = new BitmapDrawable(getResources(), this.b);
				width = drawable.getIntrinsicWidth();
				height = drawable.getIntrinsicHeight();

				float x = myWidth / 2;
				float y = myHeight / 2;

				// The smaller ratio fits the whole bitmap, and that fit becomes minScale, the
				// lower limit setPos enforces. Example: a 1000x1000 area and a 2000x1000 bitmap
				// give 0.5; a characteristic of 1.5 starts the image at 0.75.
				float scaleX = Math.min(myWidth / width, myHeight/ height);

				minScale = scaleX;
				scaleX = scaleX * ((Float)characteristic).floatValue();

				float scaleY = scaleX;
				firstLoad = false;

				if (lookAtLastValues) {
					setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
					lookAtLastValues = false;
				} else {
					setPos(x, y, scaleX, scaleY, 0);
				}

			}

		}


		public void load(String path) {
			if (firstLoad) {
				b = ImageHelper.decodeSampledBitmapFromResource(path,
						(int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
				drawable = new BitmapDrawable(getResources(), b);
				width = drawable.getIntrinsicWidth();
				height = drawable.getIntrinsicHeight();
				float x = myWidth / 2;
				float y = myHeight / 2;
				// Fits the bitmap like load(Bitmap) does but leaves minScale unchanged.
				float scaleX = Math.min(myWidth / width, myHeight/ height);
				float scaleY = scaleX;
				firstLoad = false;
				if (lookAtLastValues) {
					setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
					lookAtLastValues = false;
				} else {
					setPos(x, y, scaleX, scaleY, 0);
				}

			}

		}

		public void unload() {

			// Clearing drawable means draw only logs afterwards.
			drawable = null;
			if (b != null) {
				b.recycle();
				b = null;
			}
			if (nativeBitmap != null) {
				nativeBitmap.recycle();
				nativeBitmap = null;
			}
			characteristic = null;
			System.gc();

		}

		public Matrix mMatrix = new Matrix();

		// ---------------------------------------------------------
		// Position / Scale / Rotation
		// ---------------------------------------------------------

		public boolean setPos(
				MultiTouchController.PositionAndScale newImgPosAndScale) {

			float Xpos = newImgPosAndScale.getXOff();
			float Ypos = newImgPosAndScale.getYOff();
			// Takes separate x and y scales only in anisotropic mode; otherwise the single uniform
			// scale is used for both. The offsets are passed on, but setPos does not use them.
			float myScaleX = (((CropArea.this.UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0) ? newImgPosAndScale
					.getScaleX() : newImgPosAndScale.getScale());
			float myScaleY = (((CropArea.this.UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0) ? newImgPosAndScale
					.getScaleY() : newImgPosAndScale.getScale());
			return setPos(Xpos, Ypos, myScaleX, myScaleY,
					newImgPosAndScale.getAngle());
		}

		public float maxX, maxY;
		public float minX, minY;

		public boolean setPos(float newPosX, float newPosY, float newScaleX,
				float newScaleY, float newAngle) {
			// the image is always kept centered and unrotated; only the scale is applied

			float screenCenterX = myWidth / 2;
			float screenCenterY = myHeight / 2;

			// Bounds come from the view centre, not from newPosX/newPosY. Example: myWidth 1000,
			// width 500 and newScaleX 2 give a half-width of 500 and bounds 0..1000.
			float rectWidthHalf = (width / 2) * newScaleX;
			float rectHeightHalf = (height / 2) * newScaleY;

			float rtMinX = screenCenterX - rectWidthHalf;
			float rtMinY = screenCenterY - rectHeightHalf;
			float rtMaxX = screenCenterX + rectWidthHalf;
			float rtMaxY = screenCenterY + rectHeightHalf;

			float realScreenMinX = 0;
			float realScreenMinY = 0;
			float realScreenMaxX = myWidth;
			float realScreenMaxY = myHeight;


			// Checks run only while firstInit is false. A change is refused when the left edge
			// would lie past myWidth - SCREEN_MARGIN or the right edge before SCREEN_MARGIN, or
			// likewise vertically. A refusal restores the fields from the static last* values and
			// leaves the bounds unchanged.
			if (!firstInit) {
				if (rtMinX > realScreenMaxX - SCREEN_MARGIN
						|| rtMaxX < realScreenMinX + SCREEN_MARGIN
						|| rtMinY > realScreenMaxY - SCREEN_MARGIN
						|| rtMaxY < realScreenMinY + SCREEN_MARGIN) {

					centerX = CropArea.lastX;
					centerY = CropArea.lastY;
					scaleX = CropArea.lastScaleX;
					scaleY = CropArea.lastScaleY;
					angle = CropArea.lastAngle;
					return false;
				}

				// Scales above 3 or below minScale are refused the same way. minScale starts at 0
				// and is set by load(Bitmap).
				if (newScaleX > 3f && !firstInit || newScaleY > 3f && !firstInit
						|| newScaleX < minScale && !firstInit
						|| newScaleY < minScale && !firstInit) {


					centerX = CropArea.lastX;
					centerY = CropArea.lastY;
					scaleX = CropArea.lastScaleX;
					scaleY = CropArea.lastScaleY;
					angle = CropArea.lastAngle;
					return false;
				}
			}

			// On acceptance, the view centre, the requested scales and angle 0 become the new
			// fallback values.
			CropArea.lastX = screenCenterX;
			CropArea.lastY = screenCenterY;
			CropArea.lastScaleX = newScaleX;
			CropArea.lastScaleY = newScaleY;

			CropArea.lastAngle = 0;

			this.centerX = myWidth / 2;
			this.centerY = myHeight / 2;
			// The scale is capped at 3, then raised to at least minScale.
			this.scaleX = newScaleX > 3f ? 3f : newScaleX;
			this.scaleY = newScaleY > 3f ? 3f : newScaleY;

			// Under firstInit nothing is refused, so this clamp alone limits the scale. The bounds
			// below still use the unclamped values.
			this.scaleX = this.scaleX < minScale ? minScale : this.scaleX;
			this.scaleY = this.scaleY < minScale ? minScale : this.scaleY;

			this.angle = 0;

			minX = rtMinX;
			minY = rtMinY;
			maxX = rtMaxX;
			maxY = rtMaxY;

			return true;
		}

		public float centerX, centerY;
		public float scaleX, scaleY;

		public boolean pointInRotatedRect(float[] point, RectF rect,
				float rotation) {
			// Undoes the rotation about the rectangle's centre on a copy of the point, then tests
			// the copy against the unrotated rectangle with its edges included. It returns false
			// if the matrix cannot be inverted.
			Matrix m = new Matrix();
			float[] rotedPoint = Arrays.copyOf(point, 2);
			m.setRotate(rotation, rect.centerX(), rect.centerY());
			Matrix inverse = new Matrix();
			if (m.invert(inverse)) {
				inverse.mapPoints(rotedPoint);
				return inclusiveContains(rect, rotedPoint[0], rotedPoint[1]);
			}
			return false;
		}

		public boolean inclusiveContains(RectF rect, float px, float py) {
			return !(px > rect.right || px < rect.left || py > rect.bottom
					|| py < rect.top);
		}



		public float angle;

		public boolean containsPoint(float x, float y) {

			float point[] = new float[2];

			point[0] = x;
			point[1] = y;



			RectF r = new RectF(minX, minY, maxX, maxY);

			// angle is treated as radians and converted to degrees for Matrix.setRotate.
			return pointInRotatedRect(point, r, (float) ((angle * 180)/(Math.PI)));

		}



		public void draw(Canvas canvas) {

			if (drawable != null) {

				canvas.save();

				float imageCenterX = (maxX + minX) / 2.0f;
				float imageCenterY = (maxY + minY) / 2.0f;

				// Bounds are truncated to whole pixels. The canvas is rotated about the centre of
				// the bounds and then restored, so later drawing is unaffected.
				drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);

				canvas.translate(imageCenterX, imageCenterY);
				canvas.rotate((angle * 180) / (float) Math.PI);

				canvas.translate(-imageCenterX, -imageCenterY);

				drawable.draw(canvas);

				canvas.restore();


			} else {
				Log.v("testLog", "drawable null");
			}
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public float getMinX() {
			return minX;
		}

		public float getMaxX() {
			return maxX;
		}

		public float getMinY() {
			return minY;
		}

		public float getMaxY() {
			return maxY;
		}

		public int width;
		public int height;

	}
}
