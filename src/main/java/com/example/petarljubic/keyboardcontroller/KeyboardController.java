/*
 * A RelativeLayout that inflates a toolbar of six text-option buttons, a hidden EditText, one
 * RecyclerView and two sliders, and keeps the soft keyboard and a text-styling panel in step with
 * each other. Typing, font, color, alignment and slider changes are written into the shared
 * currTextoption and forwarded to an IKeyboardController listener, which is the context itself
 * when it implements the interface, or one given through setInstance. Keyboard show and hide are
 * detected by a global layout listener installed by setRootView, which compares window height with
 * the root view's height on every layout pass. Visibility and permission flags are static, so
 * every instance reads and writes the same keyboard state. openKeyboardAndAllTextOptions,
 * closeEditText and closeKeyboard cast the context to Activity, so the view must be built with an
 * Activity context.
 */
package com.example.petarljubic.keyboardcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.petarljubic.keyboardcontroller.library.R;

import java.util.ArrayList;

/**
 * Option buttons 2 to 5 hide the keyboard and show textLayout at the keyboard's former height, so
 * the panel appears where the keyboard was. Option 1 brings the keyboard back, and option 6 closes
 * both.
 */
public class KeyboardController extends RelativeLayout {


    /**
     * One list reused for fonts, color swatches and alignment; each option button swaps in its own
     * layout manager and adapter.
     */
    public RecyclerView gridTextColor;
    public RelativeLayout textLayout;
    /**
     * Chooses which color of currTextoption the swatch grid and the opacity slider edit: the fill
     * color or the outline color.
     */
    public enum ColorType {
        OUTLINE, FONT_COLOR
    }
    /**
     * Assigned only when option 3 or option 4 is clicked, and null before either has been clicked;
     * both slider listeners and the swatch click branch on it.
     */
    ColorType currType;
    /**
     * Set true when the keyboard grows and cleared by closeKeyboard; while false, closeKeyboard
     * does nothing.
     */
    public static boolean isKeyboardVisible = false;
    /**
     * Guards closeEditText. It is set true when the keyboard grows and when option 6 is clicked.
     */
    public static boolean isTextOptionsUp = false;
    public static boolean startFromEditText=false;
    /**
     * Decides what a keyboard shrink means: true closes the edit state and reports
     * onKeyboardAndOptionsClose, false reports only onKeyboardWithoutOptionsClose.
     */
    public static boolean permissionToCloseTextOptions = false;
    public static boolean outlineSettings = false;
    /**
     * Keyboard height in pixels from the previous and the current layout pass, compared to tell
     * whether the keyboard grew or shrank.
     */
    static int predhodnaVisinaTastature = 0;
    static int trenutnaVisinaTastature = 0;
    /**
     * When the measured keyboard height equals this value, permissionToCloseTextOptions is set
     * back to true; at its default of 0 that happens once the keyboard is fully gone.
     */
    public static int pomerajTastature = 0;
    static int toolMenuHeight = 0;
    /**
     * currentRoot height minus toolMenuHeight, recomputed on every layout pass of rootView.
     */
    public static int CURRENT_KEYBOARD_TOP = 0;
    /**
     * Largest keyboard height seen, starting from a floor of 100 px. closeKeyboard sizes the panel
     * to it. Example: the keyboard grows to 830 px, so this becomes 830 and the listener is told;
     * a later 600 px keyboard leaves it at 830.
     */
    public static int KEYBOARD_MAX = 100;
    /**
     * Result of inflating with this as parent, which returns this view itself, so its height is
     * the controller's own height.
     */
    public View currentRoot;
    /**
     * App-supplied view that shrinks by the keyboard's height under adjust-resize, which lets the
     * layout listener measure the keyboard.
     */
    public View rootView;
    /**
     * Receives typed text. setEditText may replace it, and openKeyboardAndAllTextOptions and
     * getAllTextOptions use whichever EditText is current.
     */
    public EditText hiddenEdit;
    /**
     * Compared by name in FontAdapter to pick the highlighted row.
     */
    private String currentFontname;
    public RelativeLayout textManipulateLayout;
    public LinearLayout textOptionsContainer;
    public ImageView textOption1,textOption2,textOption3,textOption4,textOption5,textOption6;

    public LinearLayout opacitySlider;
    public ImageView iconOpacityView;
    public SeekBar opacitySeekBar;

    public LinearLayout outlineSlider;
    public ImageView iconOutlineView;
    public SeekBar outlineSeekBar;

    //fonts
    private ArrayList<String> fonts = new ArrayList<>();
    /**
     * Row colors for the font and alignment lists: text of unselected rows, text of the selected
     * row, and the selected row's background. setFontsColors replaces all three.
     */
    public int fontPreviewColor = Color.parseColor("#ffffff");
    public int fontSelectedColor = Color.parseColor("#ffffff");
    public int fontSelectedBackgroundColor = Color.parseColor("#62e0a0");
    /**
     * Shared by all six option buttons and dispatched on the clicked view's id.
     */
    View.OnClickListener textOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.textOption1){
                // When the panel is not yet up, the next keyboard shrink may close the options.
                if(isTextOptionsUp==false) {
                    permissionToCloseTextOptions = true;
                }
                // Passing false keeps the text already typed.
                openKeyboardAndAllTextOptions(false);
                selectOnlyOneTextOption(textOption1);

            } else if(view.getId()==R.id.textOption2){
                // Cleared before closeKeyboard so that the keyboard shrink it causes is reported
                // as onKeyboardWithoutOptionsClose and does not close the panel that is about to
                // be shown.
                permissionToCloseTextOptions = false;
                outlineSettings = false;
                startFromEditText=true;
                closeKeyboard();
                gridTextColor.setVisibility(VISIBLE);
                outlineSlider.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(GONE);
                opacitySlider.setVisibility(GONE);
                // Forces a new layout pass so the hidden sliders give up their space.
                opacitySlider.requestLayout();
                selectOnlyOneTextOption(textOption2);
                // A fresh adapter each time, so the sample line shows the text as it is now.
                mFontAdapter = new FontAdapter(mContext);
                gridTextColor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
                gridTextColor.setAdapter(mFontAdapter);
            } else if(view.getId()==R.id.textOption3){
                permissionToCloseTextOptions = false;
                outlineSettings = false;
                startFromEditText=true;
                closeKeyboard();
                gridTextColor.setVisibility(VISIBLE);
                outlineSlider.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(VISIBLE);
                opacitySlider.setVisibility(VISIBLE);
                opacitySlider.requestLayout();
                selectOnlyOneTextOption(textOption3);

                // The adapter restores the check mark to the swatch last chosen for fill colors;
                // the grid shows six swatches per row.
                gridAdapter = new TextColorAdapter(mContext, ColorType.FONT_COLOR);
                gridTextColor.setLayoutManager(new GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false));
                gridTextColor.setAdapter(gridAdapter);
                currType = ColorType.FONT_COLOR;
                if(currTextoption!=null){
                    // Stored opacity is a fraction from 0 to 1 and the slider runs from 0 to 255,
                    // so 0.5 becomes progress 127. Setting progress from code reaches the slider
                    // listener with fromUser false.
                    opacitySeekBar.setProgress((int)(currTextoption.textOpacity*255));
                } else {
                    opacitySeekBar.setProgress(255);
                }

            }else if(view.getId()==R.id.textOption4){
                permissionToCloseTextOptions = false;
                outlineSettings = false;
                startFromEditText=true;
                closeKeyboard();
                // Outline mode shows both sliders: opacity for the outline color, and outline
                // width.
                outlineSlider.setVisibility(VISIBLE);
                gridTextColor.setVisibility(VISIBLE);
                opacitySlider.setVisibility(VISIBLE);
                outlineSeekBar.setVisibility(VISIBLE);
                opacitySeekBar.setVisibility(VISIBLE);
                opacitySlider.requestLayout();
                selectOnlyOneTextOption(textOption4);

                gridAdapter = new TextColorAdapter(mContext, ColorType.OUTLINE);
                gridTextColor.setLayoutManager(new GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false));
                gridTextColor.setAdapter(gridAdapter);
                currType = ColorType.OUTLINE;

                if(currTextoption!=null){
                    // Fills the opacity slider from the outline's opacity, not the fill's.
                    opacitySeekBar.setProgress((int)(currTextoption.outlineOpacity*255));
                } else {
                    opacitySeekBar.setProgress(255);
                }

            }else if(view.getId()==R.id.textOption5){
                permissionToCloseTextOptions = false;
                outlineSettings = false;
                startFromEditText=true;
                closeKeyboard();
                outlineSlider.setVisibility(View.GONE);
                gridTextColor.setVisibility(VISIBLE);
                opacitySlider.setVisibility(GONE);
                outlineSeekBar.setVisibility(GONE);
                opacitySeekBar.setVisibility(GONE);
                opacitySlider.requestLayout();
                selectOnlyOneTextOption(textOption5);
                // Three fixed rows: left, center and right alignment.
                positionAdapter = new PositionAdapter(mContext);
                gridTextColor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
                gridTextColor.setAdapter(positionAdapter);
            } else if(view.getId()==R.id.textOption6) {
                // Setting isTextOptionsUp lets closeEditText pass its guard, so fullscreen is
                // restored and the keyboard hidden before the panel is hidden.
                permissionToCloseTextOptions = true;
                isTextOptionsUp = true;
                closeEditText();
                textLayout.setVisibility(View.GONE);


            }
        }
    };

    /**
     * Receiver for every callback; each call to it in this class is guarded by a null check.
     */
    IKeyboardController instance;

    public void setInstance(IKeyboardController instance) {
        this.instance = instance;
    }

    /**
     * The listener runs on every global layout pass of the view, not only on keyboard changes, so
     * each pass compares the new keyboard height with the previous one.
     */
    public void setRootView(View view){
        rootView = view;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The old value must be saved before it is overwritten, or the grow and
                        // shrink tests below would compare a value with itself.
                        predhodnaVisinaTastature = trenutnaVisinaTastature;
                        CURRENT_KEYBOARD_TOP = (currentRoot.getHeight() - toolMenuHeight);
                        //finding current size of keyboard
                        trenutnaVisinaTastature = rootView.getRootView().getHeight() - rootView.getHeight();
                        // The test uses >=, so an equal height also calls keyboardMaxChanged again
                        // with the same value.
                        if(trenutnaVisinaTastature>=KEYBOARD_MAX){
                            KEYBOARD_MAX = trenutnaVisinaTastature;
                            if(instance!=null)
                                instance.keyboardMaxChanged(KEYBOARD_MAX);
                        }
                        // Keyboard shrank. A full close happens only when permission is granted
                        // and the options are up; otherwise only the keyboard-only callback fires.
                        if(trenutnaVisinaTastature<predhodnaVisinaTastature){
                            if (permissionToCloseTextOptions) {
                                if(isTextOptionsUp){
                                    closeEditText();
                                    if(instance!=null)
                                        instance.onKeyboardAndOptionsClose();
                                }
                            } else {
                                if(instance!=null)
                                    instance.onKeyboardWithoutOptionsClose();
                            }
                        } else if(trenutnaVisinaTastature>predhodnaVisinaTastature) {
                            isKeyboardVisible = true;
                            isTextOptionsUp = true;
                            permissionToCloseTextOptions = true;
                            if(instance!=null)
                                instance.onKeyboardUp();
                        }


                        // Checked after the shrink handling, so the permission it grants applies
                        // from the next pass onward.
                        if(trenutnaVisinaTastature==pomerajTastature){
                            permissionToCloseTextOptions = true;
                        }
                    }
                });
    }

    /**
     * Must run after inflation; every later method uses these fields without null checks.
     */
    private void findViews(RelativeLayout view){
        textManipulateLayout = view.findViewById(R.id.textManipulateLayout);
        textOptionsContainer = view.findViewById(R.id.textOptionsContainer);
        textOption1 = view.findViewById(R.id.textOption1);
        textOption2 = view.findViewById(R.id.textOption2);
        textOption3 = view.findViewById(R.id.textOption3);
        textOption4 = view.findViewById(R.id.textOption4);
        textOption5 = view.findViewById(R.id.textOption5);
        textOption6 = view.findViewById(R.id.textOption6);

        textLayout = view.findViewById(R.id.textLayout);
        hiddenEdit = view.findViewById(R.id.hiddenEdit);
        gridTextColor = view.findViewById(R.id.gridTextColor);

        opacitySlider = view.findViewById(R.id.opacitySlider);
        iconOpacityView = view.findViewById(R.id.iconOpacityView);
        opacitySeekBar= view.findViewById(R.id.opacitySeekBar);

        outlineSlider = view.findViewById(R.id.outlineSlider);
        iconOutlineView = view.findViewById(R.id.iconOutlineView);
        outlineSeekBar = view.findViewById(R.id.outlineSeekBar);

    }

    Context mContext;
    /**
     * All three constructors do the same work: keep the context, inflate and wire the views, and
     * adopt the context as listener when it implements IKeyboardController.
     */
    public KeyboardController(Context context) {
        super(context);
        mContext = context;
        initView();
        if(context instanceof IKeyboardController){
            instance = (IKeyboardController)context;
        }
    }

    public KeyboardController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        if(context instanceof IKeyboardController){
            instance = (IKeyboardController)context;
        }
    }

    public KeyboardController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        if(context instanceof IKeyboardController){
            instance = (IKeyboardController)context;
        }
    }
    /**
     * Mutable style state for the edited text. Opacity fields hold the slider fraction, and the
     * color ints carry an alpha that the sliders and swatches adjust. mPosition holds the
     * alignment row index: 0 left, 1 center, 2 right.
     */
    public class TextOptions{
        public String text;
        public String font;

        public int textColor;
        public float textOpacity;
        public int outlineColor;
        public float outlineOpacity;
        public float outlineWidth;

        public int mPosition;

        /**
         * Starts both colors at white, with opacity fields set to 255 and an outline width of 0.
         */
        public TextOptions(){
            textColor = Color.WHITE;
            textOpacity = 255;
            outlineColor = Color.WHITE;
            outlineOpacity = 255;
            outlineWidth = 0;
        }
        public TextOptions(String text, String font, int textColor, float textOpacity, int outlineColor, float outlineOpacity, float outlineWidth,int mPosition){
            this.text = text;
            this.font = font;
            this.textColor = textColor;
            this.textOpacity = textOpacity;
            this.outlineColor = outlineColor;
            this.outlineOpacity = outlineOpacity;
            this.outlineWidth = outlineWidth;
            this.mPosition = mPosition;
        }

        /**
         * Copies each field one by one; the two Strings are immutable, so later edits to the live
         * object do not change the copy.
         */
        public TextOptions copy(){
            return new TextOptions(text,font,textColor,textOpacity,outlineColor,outlineOpacity,outlineWidth,mPosition);
        }
    }

    FontAdapter mFontAdapter;
    TextColorAdapter gridAdapter;
    PositionAdapter positionAdapter;

    /**
     * Order matters: views are looked up after inflation, and only then are icons set and
     * listeners attached to them.
     */
    private void initView(){
        currentRoot = LayoutInflater.from(getContext()).inflate(R.layout.keyboard_controller, this);
        findViews((RelativeLayout)currentRoot);
        setTextOptions();

        // Icons are found by drawable name in the context's package at run time, so the app's
        // resources decide which images appear.
        iconOpacityView.setBackgroundResource(getResources().getIdentifier("icon_opacity","drawable", mContext.getPackageName()));
        iconOutlineView.setImageResource(getResources().getIdentifier("icon_text_outline_size","drawable", mContext.getPackageName()));
        // A maximum of 255 lets progress map directly onto an alpha byte.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    if(instance!=null){
                        // Progress divided by 255 and multiplied by 255 gives back progress, so
                        // 128 becomes an alpha of 128.
                        float opacity = progress/ (float)seekBar.getMax()*255;
                        if(currType==ColorType.FONT_COLOR){
                            // Keeps the RGB of the current fill color and replaces only its alpha,
                            // then sends the new ARGB color to the listener.
                            int red = Color.red(currTextoption.textColor);
                            int green = Color.green(currTextoption.textColor);
                            int blue = Color.blue(currTextoption.textColor);
                            currTextoption.textColor = Color.argb((int)opacity, red,green,blue);
                            instance.opacitySeekBarProgressChangedByUser(currTextoption.textColor,currType);
                        } else {
                            int red = Color.red(currTextoption.outlineColor);
                            int green = Color.green(currTextoption.outlineColor);
                            int blue = Color.blue(currTextoption.outlineColor);
                            currTextoption.outlineColor = Color.argb((int)opacity, red,green,blue);
                            instance.opacitySeekBarProgressChangedByUser(currTextoption.outlineColor,currType);
                        }

                    }
                    // The fraction is stored whether or not a listener exists; for example,
                    // progress 128 stores about 0.502.
                    if(currType==ColorType.OUTLINE) {
                        currTextoption.outlineOpacity = (float) progress / (float) seekBar.getMax();
                    } else {
                        currTextoption.textOpacity = (float) progress / (float) seekBar.getMax();
                    }
                } else {
                    // Programmatic changes, such as those made by option buttons 3 and 4, only
                    // report the fraction and leave currTextoption unchanged.
                    if(instance != null){
                        instance.opacitySeekBarProgressChangedProgrammaticaly((float)progress / (float)seekBar.getMax(), currType);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        outlineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    if(instance!=null){
                        // The width fraction goes to the listener in any mode but is stored only
                        // in outline mode; for example, 51 of 255 gives 0.2.
                        instance.outlineySeekBarProgressChangedByUser((float)progress / (float)seekBar.getMax(),currType);
                    }
                    if(currType==ColorType.OUTLINE)
                        currTextoption.outlineWidth = (float)progress / (float)seekBar.getMax();
                } else {
                    if(instance != null){
                        instance.outlineySeekBarProgressChangedProgrammaticaly((float)progress / (float)seekBar.getMax(),currType);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each edit sends the whole current text, not the change, to the listener and mirrors it
        // into currTextoption.text.
        hiddenEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("","");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(instance!=null)
                    instance.keyPressed(charSequence.toString());
                currTextoption.text = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("","");
            }

        });
    }

    /**
     * Drops the last character, so "abc" becomes "ab". An empty string makes substring(0, -1)
     * throw, and null throws on length(); both are caught and return "".
     */
    private static String removeLastChar(String str) {
        try{
            return str.substring(0, str.length() - 1);
        } catch (Exception e){
            return "";
        }

    }


    //fonts stuff ----->
    public void setEditText(final EditText editText){
        hiddenEdit = editText;
        if(hiddenEdit!=null) {
            hiddenEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (instance != null)
                        instance.keyPressed(charSequence.toString());
                    // Keeps currTextoption.text equal to the external field, as the built-in
                    // watcher does for the inflated one.
                    currTextoption.text = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Names are kept as given. FontAdapter builds its items from them when it is created, and its
     * item count reads this list's size.
     */
    public void setFonts(ArrayList<String> fonts){
        this.fonts = fonts;
    }

    public String getCurrentFontname() {
        return currentFontname;
    }

    public void setCurrentFontname(String currentFontname) {
        this.currentFontname = currentFontname;
    }

    /**
     * Takes effect for font and alignment rows bound after the call.
     */
    public void setFontsColors(int previewColor, int selectedColor, int backgroundColor){
        fontPreviewColor = previewColor;
        fontSelectedColor = selectedColor;
        fontSelectedBackgroundColor = backgroundColor;
    }

    /**
     * "normal", "bold" and "italic" map to the default family in that style; any other name is
     * loaded from the app assets under fonts/, so it must be a file name such as a .ttf there.
     */
    public class FontItem{
        public Typeface typeface;
        public String font;

        public FontItem(String fontName, Context context){
            font=fontName;
            if(fontName.equals("normal")){
                typeface = Typeface.create((Typeface)null, Typeface.NORMAL);
            } else if(fontName.equals("bold")){
                typeface = Typeface.create((Typeface)null, Typeface.BOLD);
            } else if(fontName.equals("italic")){
                typeface = Typeface.create((Typeface)null, Typeface.ITALIC);
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"+fontName);
            }
        }
    }

    /**
     * Shows each font rendered with a one-line sample of the current text and highlights the font
     * whose name matches getCurrentFontname.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder>{

        Context context;
        LayoutInflater inflater;
        FrameLayout.LayoutParams mParams;

        int currentPosition=-1;
        String text;

        ArrayList<FontItem> fontsItems;

        public FontAdapter(Context context) {
            // Falls back to a fixed sample when no text has been typed.
            String sampleText = currTextoption.text;
            if(sampleText == null || sampleText.equals("")){
                sampleText="Sample text";
            }
            // Only the first line is previewed: "Hi\nthere" shows "Hi".
            text = sampleText.split("\n")[0];

            fontsItems = new ArrayList<>();
            // All typefaces are created once, up front, here rather than on every bind.
            for(String fontName : fonts){
                FontItem item = new FontItem(fontName,mContext);
                fontsItems.add(item);
            }
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // Row height is 15% of screen width; for example, a 1080 px wide screen gives 162 px
            // rows.
            int h = (int)(metrics.widthPixels *0.15f);
            mParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);

            currentPosition=0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setData(position);
        }

        /**
         * One listener for all rows; the row index comes from the tag set in setData.
         */
        OnClickListener onFontClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer)view.getTag();
                KeyboardController.this.setCurrentFontname(fontsItems.get(position).font);
                // Rebinds every row so the highlight moves to the new font name.
                notifyDataSetChanged();
                currTextoption.font = fontsItems.get(position).font;
                if(instance!=null)
                    instance.fontSelected(fontsItems.get(position));
            }
        };

        public class ViewHolder extends RecyclerView.ViewHolder{
            private LinearLayout background;
            private TextView fontTextView;

            public ViewHolder(View v) {
                super(v);
                findViews(v);
                v.setLayoutParams(mParams);
            }

            private void findViews(View view){
                background = view.findViewById(R.id.background);
                fontTextView = view.findViewById(R.id.fontTextView);
            }

            /**
             * The match is by font name, so two entries with the same name are highlighted
             * together.
             */
            public void setData(int position){
                fontTextView.setTypeface(fontsItems.get(position).typeface);
                fontTextView.setText(text);
                if(fontsItems.get(position).font.equals(getCurrentFontname())){
                    background.setBackgroundColor(fontSelectedBackgroundColor);
                    fontTextView.setTextColor(fontSelectedColor);
                } else {
                    background.setBackgroundColor(0);
                    fontTextView.setTextColor(fontPreviewColor);
                }
                itemView.setTag(position);
                itemView.setOnClickListener(onFontClick);
            }


        }
    }

    /**
     * Lists the three alignment choices with the same row layout and colors as the font list.
     */
    public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.ViewHolder>{

        Context context;
        LayoutInflater inflater;
        FrameLayout.LayoutParams mParams;

        int currentPosition=-1;

        public PositionAdapter(Context context) {
            this.context = context;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int h = (int)(metrics.widthPixels *0.15f);
            mParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);

            currentPosition=0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setData(position);
        }

        OnClickListener onFontClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer)view.getTag();
                // The row index is stored directly as the alignment value, then all rows are
                // rebound to move the highlight.
                currTextoption.mPosition = position;
                if(instance != null)
                   instance.onPositionChanged(position);
                notifyDataSetChanged();
            }
        };

        public class ViewHolder extends RecyclerView.ViewHolder{
            private LinearLayout background;
            private TextView fontTextView;

            public ViewHolder(View v) {
                super(v);
                findViews(v);
                v.setLayoutParams(mParams);
            }

            private void findViews(View view){
                background = view.findViewById(R.id.background);
                fontTextView = view.findViewById(R.id.fontTextView);
            }

            public void setData(int position){
                switch (position){
                    case 0:
                        fontTextView.setText("LEFT");
                        break;
                    case 1:
                        fontTextView.setText("CENTER");
                        break;
                    case 2:
                        fontTextView.setText("RIGHT");
                        break;
                }

                // A new TextOptions has mPosition 0, so "LEFT" starts highlighted.
                if(currTextoption.mPosition == position){
                    background.setBackgroundColor(fontSelectedBackgroundColor);
                    fontTextView.setTextColor(fontSelectedColor);
                } else {
                    background.setBackgroundColor(0);
                    fontTextView.setTextColor(fontPreviewColor);
                }
                itemView.setTag(position);
                itemView.setOnClickListener(onFontClick);
            }


        }
    }


    //fonts stuff <-----
    private void setTextOptions(){
        //TEXT (edit btn)------------------------- icon_edit
        //FONT------------------------- icon_font
        //TEXT COLOR------------------------- icon_text_color
        //TEXT OUTLINE------------------------- icon_text_outline
        //TEXT ALIGN------------------------- icon_text_align
        //CLOSE (drop down btn)------------------------- icon_drop_down

        textOption1.setImageResource(getResources().getIdentifier("icon_edit","drawable", mContext.getPackageName()));
        textOption2.setImageResource(getResources().getIdentifier("icon_font","drawable", mContext.getPackageName()));
        textOption3.setImageResource(getResources().getIdentifier("icon_text_color","drawable", mContext.getPackageName()));
        textOption4.setImageResource(getResources().getIdentifier("icon_text_outline","drawable", mContext.getPackageName()));
        textOption5.setImageResource(getResources().getIdentifier("icon_text_align","drawable", mContext.getPackageName()));
        textOption6.setImageResource(getResources().getIdentifier("icon_drop_down","drawable", mContext.getPackageName()));



        textOption1.setOnClickListener(textOptionClickListener);
        textOption2.setOnClickListener(textOptionClickListener);
        textOption3.setOnClickListener(textOptionClickListener);
        textOption4.setOnClickListener(textOptionClickListener);
        textOption5.setOnClickListener(textOptionClickListener);
        textOption6.setOnClickListener(textOptionClickListener);
    }

    /**
     * Compares view ids, so only the button sharing the given view's id gets the selected
     * background and the other five become transparent.
     */
    public void selectOnlyOneTextOption(ImageView view){
        if(textOption1.getId()!=view.getId()){
            textOption1.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption1.setBackgroundResource(getResources().getIdentifier("text_btn_selected","drawable", mContext.getPackageName()));
        }

        if(textOption2.getId()!=view.getId()){
            textOption2.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption2.setBackgroundResource(getResources().getIdentifier("text_btn_selected","drawable", mContext.getPackageName()));
        }

        if(textOption3.getId()!=view.getId()){
            textOption3.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption3.setBackgroundResource(getResources().getIdentifier("text_btn_selected","drawable", mContext.getPackageName()));
        }

        if(textOption4.getId()!=view.getId()){
            textOption4.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption4.setBackgroundResource(getResources().getIdentifier("text_btn_selected","drawable", mContext.getPackageName()));
        }

        if(textOption5.getId()!=view.getId()){
            textOption5.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption5.setBackgroundResource(getResources().getIdentifier("text_btn_selected","drawable", mContext.getPackageName()));
        }

        if(textOption6.getId()!=view.getId()){
            textOption6.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption6.setBackgroundResource(getResources().getIdentifier("text_btn_selected","drawable", mContext.getPackageName()));
        }
    }

    public void openKeyboardAndAllTextOptions(boolean deleteTextInEtText){
        ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus first, so the synthetic tap below lands on a focused field that opens the
        // keyboard.
        hiddenEdit.requestFocus();

        // The styling panel is hidden while the keyboard is shown.
        textLayout.setVisibility(GONE);
        // simulated tap on the edit text brings up the soft keyboard
        hiddenEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A DOWN at (0,0) followed by an UP makes a tap that brings up the soft keyboard; the mode
        // set just above lets the window resize for it.
        hiddenEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Clears the text only on request; clearing fires the text watcher with an empty string.
        if(deleteTextInEtText) {
            hiddenEdit.setText("");
        }

        // Keeps the toolbar visible above the keyboard.
        textManipulateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless isTextOptionsUp is set, and leaves all flags unchanged. Otherwise it
     * restores fullscreen and hides the keyboard from whichever view holds focus.
     */
    public void closeEditText(){
        if(isTextOptionsUp) {
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


            View view = ((Activity)mContext).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Runs only while isKeyboardVisible is true and clears it at the end, so repeated calls do
     * nothing until the layout listener sees the keyboard grow again.
     */
    public void closeKeyboard(){
        if(isKeyboardVisible) {
            // The panel is pinned to the bottom at KEYBOARD_MAX height, taking the space the
            // keyboard filled.
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KEYBOARD_MAX);
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            textLayout.setLayoutParams(textLayoutParams);

            textManipulateLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(VISIBLE);

            // With no focused view the keyboard is not asked to hide, but the flag is still
            // cleared.
            View view = ((Activity)mContext).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            isKeyboardVisible = false;
        }
    }

    /**
     * Callbacks for text, font, color, alignment, keyboard transitions and slider changes. The
     * ByUser slider methods get a full ARGB color or width fraction, and the Programmaticaly ones
     * get a 0 to 1 fraction.
     */
    public interface IKeyboardController{
        public void keyPressed(String text);
        public void fontSelected(String font);
        public void fontSelected(FontItem font);
        public void colorSelected(int color, ColorType type);
        public void onKeyboardAndOptionsClose();
        public void keyboardMaxChanged(int keyboardMax);
        public void onKeyboardWithoutOptionsClose();
        public void onKeyboardUp();
        public void onPositionChanged(int position);
        public void opacitySeekBarProgressChangedByUser(int color, ColorType type);
        public void outlineySeekBarProgressChangedByUser(float progress, ColorType type);
        public void opacitySeekBarProgressChangedProgrammaticaly(float progress, ColorType type);
        public void outlineySeekBarProgressChangedProgrammaticaly(float progress, ColorType type);
    }

    //colors
    public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder>{

        /**
         * Holds the same list object as colors, because generateColors fills colors and returns
         * it.
         */
        ArrayList<Integer> data;
        ArrayList<Integer> colors;
        LayoutInflater inflater;
        Context context;
        ColorType mColorType;

        /**
         * Index of the checked swatch, taken from the outer field for this ColorType, so the check
         * mark survives when option buttons 3 and 4 rebuild the adapter.
         */
        private int lastPosition = 0;
        public TextColorAdapter(Context context, ColorType type){
            this.context = context;
            mColorType = type;
            if(type==ColorType.FONT_COLOR){
                lastPosition=lastFontColorPosition;
            } else {
                lastPosition=lastOutlineColorPosition;
            }
            data = generateColors();
            inflater = LayoutInflater.from(this.context);
        }
        /**
         * Builds a fixed palette of 222 colors: 6 grays, then 36 hues 10 degrees apart with 6
         * shades each. The array is passed to HSVToColor, so its slots are hue, saturation and
         * value.
         */
        public ArrayList<Integer> generateColors(){
            colors = new ArrayList<>();
            /*For the hue, you simply use different values in the range [0, 360]. For saturation and value (brightness), there seem to be 2 modes: you can increase saturation while staying at max. brightness so the colors get more and more pastel. Or you decrease brightness while keeping saturation maximal, so you get darker and darker colors.*/
            float step = 1/(float)4;
            float hueStep = 360/(float)36;

            float hsl[] = {0,0,0};
            // grayscale row, from white to black
            for(int i=0; i<6; i++){
                hsl[0] = 0;
                hsl[1] = 0;
                hsl[2] = (float)(5-i)/(float)5;

                colors.add(Color.HSVToColor(hsl));
            }
            for (float hue = 0; hue < 360; hue+=hueStep) {
                // At full value, saturation 0.25, 0.5, 0.75 and 1.0 give four shades from pale to
                // pure; a quarter sums exactly in float, so 1.0 is included.
                for (float saturation = step; saturation <= 1; saturation+=step) {
                    hsl[0] = hue;
                    hsl[1] = saturation;
                    hsl[2] = 1;
                    colors.add(Color.HSVToColor(hsl));
                    if(colors.size()==42){
                        Log.e("","");
                    }
                }
                // At full saturation, value 0.75 and 0.5 add two darker shades; 0.25 fails the
                // test. Each hue therefore adds six colors, one row of the six-column grid.
                for(float brightness=1-step;brightness>=2*step; brightness-=step) {
                    hsl[0] = hue;
                    hsl[1] = 1;
                    hsl[2] = brightness;
                    colors.add(Color.HSVToColor(hsl));
                    if(colors.size()==42){
                        Log.e("","");
                    }
                }

            }
            return colors;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_dialog_text_color,parent,false));
        }

        /**
         * Each bind builds a 120 by 120 swatch and clips it to the shape of the thumb_mask
         * drawable before showing it.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.position = position;
            holder.imgCheckDialog.setVisibility(View.INVISIBLE);
            Bitmap preview=Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            try {
                // An index outside the palette throws here, and the swatch is painted black
                // instead.
                preview.eraseColor(data.get(position));
            } catch (Exception e){
                preview.eraseColor(Color.BLACK);
            }

            // the color swatch is clipped to the shape of the thumb_mask drawable
            Bitmap alpha = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("thumb_mask","drawable", context.getPackageName()));
            // The mask image is drawn first; SRC_IN then keeps swatch pixels only where the mask
            // is opaque, giving the swatch the mask's shape.
            Bitmap mask = Bitmap.createBitmap(alpha.getWidth(), alpha.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mask);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setDither(false);
            mCanvas.drawBitmap(alpha, new Matrix(), mPaint);

            Matrix matrix = new Matrix();
            // Scales the 120 px swatch to the mask's size; a 60 by 60 mask gives a factor of 0.5
            // on each axis.
            matrix.postScale((float)alpha.getWidth()/preview.getWidth(),(float)alpha.getHeight()/preview.getHeight());

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(preview.copy(preview.getConfig(), true), matrix, mPaint);
            holder.imgQueue.setImageBitmap(mask);
            // Only the preview is recycled here; the mask bitmap stays in use by the ImageView.
            preview.recycle();
            // The check mark is set on every bind because recycled holders keep the previous row's
            // state.
            if(position == lastPosition){
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
            } else {
                holder.imgCheckDialog.setVisibility(View.INVISIBLE);
            }

            holder.imgQueue.setTag(position);
            // On a swatch click the check mark moves by rebinding the old and new rows, and the
            // index is saved in the outer field for this adapter's ColorType.
            holder.imgQueue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int newPosition = (int)view.getTag();
                    int oldPosition = lastPosition;
                    lastPosition = newPosition;
                    notifyItemChanged(oldPosition);
                    notifyItemChanged(lastPosition);
                    if(mColorType == ColorType.FONT_COLOR){
                        lastFontColorPosition = lastPosition;
                        // Keeps the current alpha and replaces RGB: a color of 0x80FFFFFF with
                        // swatch 0xFF00FF00 becomes 0x8000FF00.
                        currTextoption.textColor = (currTextoption.textColor & 0xFF000000) | (data.get(newPosition) & 0x00FFFFFF);
                    } else {
                        lastOutlineColorPosition= lastPosition;
                        currTextoption.outlineColor = (currTextoption.outlineColor & 0xFF000000) | (data.get(newPosition) & 0x00FFFFFF);
                    }
                    if(instance!=null){
                        // With a listener present, the swatch RGB is applied again under the
                        // current alpha of the color chosen by currType and reported.
                        // colorSelected then gets that color tagged with this adapter's
                        // mColorType.
                        int color = colors.get(newPosition);
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        if(currType==ColorType.FONT_COLOR){
                            color = Color.argb(Color.alpha(currTextoption.textColor), red,green,blue);
                            currTextoption.textColor = color;
                            instance.opacitySeekBarProgressChangedByUser(currTextoption.textColor,currType);
                        } else {
                            color = Color.argb(Color.alpha(currTextoption.outlineColor), red,green,blue);
                            currTextoption.outlineColor = color;
                            instance.opacitySeekBarProgressChangedByUser(currTextoption.outlineColor,currType);
                        }

                        instance.colorSelected(color,mColorType);

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always 222, the size of the generated palette.
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            private RelativeLayout rootView;
            private ImageView imgQueue;
            private ImageView imgCheckDialog;
            int position;
            public ViewHolder(View view) {
                super(view);
                imgQueue = view.findViewById(R.id.imgQueue);
                imgCheckDialog = view.findViewById(R.id.imgCheckDialog);
            }
        }

    }

    /**
     * A single live style object shared by every adapter and listener. Field initializers run
     * before the constructor body, so it exists before initView attaches the listeners that write
     * to it.
     */
    TextOptions currTextoption = new TextOptions();
    /**
     * Refreshes the text from the current EditText and returns the live object, not a copy; use
     * copy() for a snapshot.
     */
    public TextOptions getAllTextOptions(){
        currTextoption.text = hiddenEdit.getText().toString();
        return currTextoption;
    }

    /**
     * Remembered swatch index for each ColorType; 0 is the first gray, which is white.
     */
    private int lastFontColorPosition = 0;
    private int lastOutlineColorPosition = 0;
}
