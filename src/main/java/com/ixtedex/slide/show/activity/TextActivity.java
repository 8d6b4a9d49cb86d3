/*
 * Lets the user type one line of text over the currently selected slideshow image and style it
 * through KeyboardController callbacks for colour, opacity, outline, alignment and font. The check
 * button stores the text options and a bitmap of the text, cropped to its drawn pixels, in the
 * BasicConst singleton and then finishes. The back button cancels. The crop passes through the
 * leftUpRightTop field: getMaskBorder fills it and getCroppedBitmap reads it, so the two must run
 * in that order.
 */
package com.ixtedex.slide.show.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.BasicActivity;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.adapters.SlideshowAdapter;
import com.ixtedex.slide.show.components.MyTextView;
import com.ixtedex.slide.show.components.SquareImageView;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;

import java.util.ArrayList;
import java.util.Arrays;

public class TextActivity extends BasicActivity implements KeyboardController.IKeyboardController {

    @BindView(R.id.adView)
    RelativeLayout adView;
    @BindView(R.id.keyboardController)
    KeyboardController keyboardController;
    @BindView(R.id.preview)
    SquareImageView preview;
    @BindView(R.id.editText)
    MyTextView editText;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.check)
    ImageView check;

    /**
     * The latest options fetched from the controller; the handlers below overwrite its colour and
     * width fields before applying them to editText.
     */
    KeyboardController.TextOptions textOptions;
    /**
     * Crop box as [left, top, right, bottom], with right and bottom inclusive.
     */
    public int[]leftUpRightTop = new int[4];

    public TextActivity() {
    }

    /**
     * Carries no extras; the caller starts it and reads the result code.
     */
    public static Intent getIntent(Context act) {
        return new Intent(act, TextActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        // Must run after setContentView and before any bound field is used.
        ButterKnife.bind(this);

        // The root given to the controller is the first child of the content frame, which is the
        // view inflated from activity_text.
        keyboardController.setRootView(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));

        // The three style names come first, so the entries from the fonts array start at index 3
        // of the list.
        ArrayList<String> fontList = new ArrayList<>();
        fontList.add("normal");
        fontList.add("bold");
        fontList.add("italic");
        String[] fontsString = getResources().getStringArray(R.array.fonts);
        fontList.addAll(Arrays.asList(fontsString));

        keyboardController.setFonts(fontList);
        keyboardController.fontPreviewColor = ContextCompat.getColor(TextActivity.this,R.color.fontPreviewColor);
        keyboardController.fontSelectedColor = ContextCompat.getColor(TextActivity.this,R.color.fontSelectedColor);
        keyboardController.fontSelectedBackgroundColor = ContextCompat.getColor(TextActivity.this,R.color.fontSelectedBackgroundColor);
        // Drawables are looked up by name at runtime. A missing name gives id 0, which leaves the
        // image or background empty.
        keyboardController.textOption1.setImageResource(getResources().getIdentifier("edit_icon", "drawable", getPackageName()));
        keyboardController.textOption6.setImageResource(0);
        keyboardController.outlineSlider.setBackgroundResource(getResources().getIdentifier("main_menu_bg", "drawable", getPackageName()));
        keyboardController.opacitySlider.setBackgroundResource(getResources().getIdentifier("main_menu_bg", "drawable", getPackageName()));
        keyboardController.textOptionsContainer.setBackgroundResource(getResources().getIdentifier("main_menu_bg", "drawable", getPackageName()));
        keyboardController.textLayout.setBackgroundResource(getResources().getIdentifier("text_editor_bg", "drawable", getPackageName()));

        // Casts the element at SlideshowAdapter.currentSelected to ImagePreview; an element of any
        // other type throws ClassCastException.
        preview.setImageBitmap(((ImagePreview)Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected)).bitmap);

        // One tenth of the screen width is passed to setTextSize as-is; for example, a width of
        // 1080 gives 108.
        int maxWidth = (int) (App.WIDTH / 10f);

        editText.setTextSize(maxWidth);
        editText.setMaxLines(1);
        editText.setTextColor(Color.WHITE);
        editText.setStroke(2, Color.WHITE);

        back.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        }});
        // Left gravity is set before the capture. The capture then runs 200 ms later through a
        // Handler, so it comes after that change has been posted.
        check.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            setResult(Activity.RESULT_OK);
            editText.setGravity(Gravity.LEFT);
            editText.invalidate();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BasicConst.getInstance().mTextOptions = keyboardController.getAllTextOptions();
                    // Empty text stores a null bitmap; otherwise the text view is drawn and
                    // cropped to its visible pixels.
                    if(editText.getText().length()>0)
                    BasicConst.getInstance().currentTextBitmap = getMaskBorder(loadBitmapFromView(editText));
                    else
                        BasicConst.getInstance().currentTextBitmap = null;
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    finish();
                }
            }, 200);
        }});
    }

    /**
     * Returns null when the view has no size yet. Otherwise it lays the view out at its current
     * size and draws it into a new ARGB_8888 bitmap.
     */
    public Bitmap loadBitmapFromView(View view) {
        Bitmap mutableBitmap = null;
        int w = view.getWidth();
        int h = view.getHeight();
        if(w>0&&h>0) {
            mutableBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(mutableBitmap);
            view.layout(0, 0, view.getWidth(), view.getHeight());
            view.draw(c);
        }

        return mutableBitmap;
    }

    public Bitmap getMaskBorder(Bitmap bitmap) {
        // Reset on every call, so a null input returns null and leaves an all-zero box.
        leftUpRightTop = new int[4];
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // firstY starts at height so that the first opaque row found is always smaller. hasLeft
        // makes lastX keep only the first column that has a hit.
        int firstX = 0, firstY = height, lastX = 0, lastY = 0, hasLeft = 0;

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Columns are scanned from right to left, so the first column with any non-transparent
        // pixel gives the right edge. The top and bottom rows are tracked across all columns, and
        // the left edge is set to 1. For example, a 100x40 bitmap with ink spanning x 10..80 and y
        // 5..30 gives the box [1,5,80,30] and a crop of 80x26.
        for (int x =  width-1; x >=0 ; x--) {

            for (int y = 0; y < height; y++) {
                // getPixels filled the array row by row with a stride of width, so pixel (x, y) is
                // at x + y * width.
                if (Color.alpha(pixels[x + (y * width)]) > 0) {

                    if (hasLeft == 0) {
                        lastX = x;
                        hasLeft = 1;
                    }
                    if (y < firstY)
                        firstY = y;
                    if (y > lastY)
                        lastY = y;
                }
            }
        }

        leftUpRightTop[1] = firstY;
        leftUpRightTop[0] = 1;
        leftUpRightTop[3] = lastY;
        leftUpRightTop[2] = lastX;

        return getCroppedBitmap(bitmap);
    }

    /**
     * Crops to leftUpRightTop, whose right and bottom are inclusive, clamping them to the bitmap.
     * If the box is empty or out of range, the input is returned unchanged (e.g. a fully
     * transparent bitmap).
     */
    Bitmap getCroppedBitmap(Bitmap bitmap) {


        int x = leftUpRightTop[0], y = leftUpRightTop[1], width = 0, height =0;

        if(leftUpRightTop[2] > bitmap.getWidth()){
            width = bitmap.getWidth() - leftUpRightTop[0];
        }
        else
            width = leftUpRightTop[2] - leftUpRightTop[0] + 1;

        if(leftUpRightTop[3] > bitmap.getHeight()){
            height = bitmap.getHeight() - leftUpRightTop[1];
        }
        else
            height = leftUpRightTop[3] - leftUpRightTop[1] + 1;

        if(y + height <= bitmap.getHeight() && x + width <= bitmap.getWidth()  && height>0 && width>0)
            bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        return bitmap;
    }

    /**
     * Opens the keyboard with all text options 300 ms after the base first-init step.
     */
    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardController.openKeyboardAndAllTextOptions(true);
            }
        },300);
    }

    /**
     * Moves focus to the controller's hidden edit field whenever the keyboard comes up.
     */
    @Override
    public void onKeyboardUp() {
        Log.i("","Proba");
        keyboardController.hiddenEdit.requestFocus();
    }

    @Override
    public void onKeyboardAndOptionsClose() {

    }

    @Override
    public void onKeyboardWithoutOptionsClose() {

    }

    /**
     * s replaces the whole displayed text rather than being appended to it.
     */
    @Override
    public void keyPressed(String s) {
        editText.setText(s);
    }

    /**
     * Keeps the RGB bytes of color and replaces the alpha with the opacity times 255, capped at
     * 255. For example, 0xFF336699 with textOpacity 0.5 gives alpha 127 and the colour 0x7F336699.
     * The outline branch recomputes the alpha from outlineOpacity instead.
     */
    @Override
    public void colorSelected(int color, KeyboardController.ColorType colorType) {
        textOptions = keyboardController.getAllTextOptions();
        int red = (color >> 16) & 0xFF;
        red = red << 16;
        int green = (color >> 8) & 0xFF;
        green = green << 8;
        int blue = color & 0xFF;
        int alpha = (int) Math.min(255f,textOptions.textOpacity*255f);
        alpha = alpha & 0xFF;
        alpha = alpha << 24;
        int finalColor = alpha | red | green | blue;
        if(colorType == KeyboardController.ColorType.FONT_COLOR){
            textOptions.textColor = finalColor;
            editText.setTextColor(finalColor);
            editText.invalidate();
        }else{
            alpha = (int) Math.min(255f,textOptions.outlineOpacity*255f);
            alpha = alpha & 0xFF;
            alpha = alpha << 24;
            finalColor = alpha | red | green | blue;
            textOptions.outlineColor = finalColor;
            // outlineWidth is scaled by 20 here, but outlineySeekBarProgressChangedByUser stores it
            // already scaled. The two paths can therefore give different stroke widths for the same
            // slider.
            editText.setStroke(textOptions.outlineWidth*20f, textOptions.outlineColor);
            editText.invalidate();
        }


    }

    @Override
    public void fontSelected(String font) {

    }


    @Override
    public void opacitySeekBarProgressChangedProgrammaticaly(float f, KeyboardController.ColorType colorType) {
    }

    /**
     * Reapplies the text colour or the outline stroke from freshly fetched options; no alpha is
     * computed in this method.
     */
    @Override
    public void opacitySeekBarProgressChangedByUser(int i, KeyboardController.ColorType colorType) {
        textOptions = keyboardController.getAllTextOptions();
        if(colorType == KeyboardController.ColorType.FONT_COLOR){
            editText.setTextColor(textOptions.textColor);
        }else{
            editText.setStroke(textOptions.outlineWidth*20f, textOptions.outlineColor);
            editText.invalidate();
        }
    }

    @Override
    public void outlineySeekBarProgressChangedProgrammaticaly(float f, KeyboardController.ColorType colorType) {
    }

    /**
     * Only the OUTLINE type is handled, and null options are ignored. f is scaled by 20, so f =
     * 0.25 gives a stroke of 5.
     */
    @Override
    public void outlineySeekBarProgressChangedByUser(float f, KeyboardController.ColorType colorType) {
        if(colorType == KeyboardController.ColorType.OUTLINE){
            // The options are fetched here too, so the width applies before any colour or opacity
            // change.
            textOptions = keyboardController.getAllTextOptions();
            if(textOptions!=null) {
                textOptions.outlineWidth = f * 20f;
                editText.setStroke(textOptions.outlineWidth, textOptions.outlineColor);
                editText.invalidate();
            }
        }
    }

    /**
     * 0 is left, 1 is centre and 2 is right; any other value leaves the gravity unchanged.
     */
    @Override
    public void onPositionChanged(int i) {
        switch (i){
            case 0: editText.setGravity(Gravity.LEFT);break;
            case 1: editText.setGravity(Gravity.CENTER);break;
            case 2: editText.setGravity(Gravity.RIGHT);break;
        }
    }

    @Override
    public void fontSelected(KeyboardController.FontItem fontItem) {
        editText.setTypeface(fontItem.typeface);
    }




    /**
     * Sets the text's top to half of App.HEIGHT minus newValue; for example, 1920 and 800 give
     * 560.
     */
    @Override
    public void keyboardMaxChanged(int newValue) {
        editText.setY((App.HEIGHT - newValue)/2f);
    }

    /**
     * Hides the soft keyboard before the normal back handling. The back button sets
     * RESULT_CANCELED before calling this.
     */
    @Override
    public void onBackPressed() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onBackPressed();
    }
}
