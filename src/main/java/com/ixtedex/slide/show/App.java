/*
 * Holds process-wide screen values and an optional watermark bitmap, all filled when the
 * application starts. onCreate measures the display through getScreenSizeInInches, which also sets
 * the static WIDTH, HEIGHT, inches and scale fields that other screens read. It then loads the
 * watermark only when the hasWatermark flag resource is true. drawWatermark uses that bitmap, and
 * isOnline and getApplicationName are standalone helpers.
 */
package com.ixtedex.slide.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ixtedex.slide.show.helpers.BasicConst;

public class App extends MultiDexApplication {

	public static float HEIGHT = 0;
	public static float WIDTH = 0;
	public static float scale = 0f;
	public static int maxNumOfImages = 12;
	protected static Bitmap watermark;
	public static double inches;
	public static double screenInches;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs before any activity starts, so App.WIDTH and the other static fields are filled by
		// the time screens read them.
		screenInches = getScreenSizeInInches(getApplicationContext());
		
		if(getResources().getBoolean(R.bool.hasWatermark)){
			watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
		}
	}

	public static void drawWatermark(Canvas canvas) {
		if (watermark != null && !watermark.isRecycled()) {
			float w = 204.8f;
			// The top edge keeps the bitmap's aspect ratio at a fixed width of 204.8. For example,
			// a 400x100 watermark has a ratio of 4, so it is 51.2 high and starts 51.2 above
			// IMAGE_W_H, which pins it to the bottom-left corner.
			float h = BasicConst.IMAGE_W_H - w / ((float) watermark.getWidth() / watermark.getHeight());

			canvas.drawBitmap(watermark, null, new RectF(0, h, w, BasicConst.IMAGE_W_H), null);

		}
	}
	
    public static double getScreenSizeInInches(Context context){
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);

        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        int widthDpi =mDisplayMetrics.densityDpi;
        int heightDpi =mDisplayMetrics.densityDpi;

        // For example, 1080x1920 at 480 dpi gives 2.25 by 4.0 inches and a diagonal of about 4.59,
        // so scale stays at the display density.
        double widthInches = width/(double)widthDpi;
        double heightInches = height/(double)heightDpi;

        double diagonalInches = Math.sqrt(
                (widthInches * widthInches)
                        + (heightInches * heightInches));

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double x = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
        inches = x / metrics.densityDpi;
        
        scale = metrics.density;
        // Screens larger than 9 inches double the density-based scale, and those between 6 and 9
        // inches multiply it by 1.5.
        if(inches>9){
        	scale*=2;
        }else if(inches>6){
        	scale*=1.5;
        }

        Display display = mWindowManager.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        // Besides this return value, the call updates the static WIDTH, HEIGHT, inches and scale
        // fields as side effects.
        return diagonalInches;
    }
	
	public static boolean isOnline(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

		// Returns false both when there is no active network and when one exists but is not
		// connected.
		if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnected()) {
			return false;
		}
		return true;
	}
	
	public static String getApplicationName(Context context) {
		return context.getString(context.getApplicationInfo().labelRes);
	}
	
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before other code loads classes.
        MultiDex.install(this);
    }
}
