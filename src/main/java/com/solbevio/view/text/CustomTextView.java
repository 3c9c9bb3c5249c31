package com.solbevio.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, with a font pick by index.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the face by font index: 0 is the regular face, any higher index the bold one (the app
     * ships no font files).
     */
    public void setTypeface(int fontIndex) {
        setTypeface(fontIndex == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }
}
