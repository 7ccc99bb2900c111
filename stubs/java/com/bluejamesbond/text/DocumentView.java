/*
 * Stand-in for TextJustify-Android's DocumentView (not served by any registry): a plain TextView,
 * not a justifying renderer. Each layout setting the app makes is applied to the view at once, and
 * the text fades in when the view is attached.
 */
package com.bluejamesbond.text;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

public class DocumentView extends TextView {

    private final DocumentLayoutParams params = new DocumentLayoutParams();
    private int fadeInDuration;
    private int fadeInStepDelay;

    /** The app asks for type 1, formatted text: TextView keeps the spans of what it is given. */
    public DocumentView(Context context, int type) {
        super(context);
    }

    public DocumentLayoutParams getDocumentLayoutParams() {
        return params;
    }

    public void setFadeInDuration(int duration) {
        fadeInDuration = duration;
    }

    public void setFadeInAnimationStepDelay(int delay) {
        fadeInStepDelay = delay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fadeInDuration > 0) {
            setAlpha(0f);
            animate().alpha(1f).setStartDelay(fadeInStepDelay).setDuration(fadeInDuration).start();
        }
    }

    /** The document's layout settings, each written through to the view. */
    public class DocumentLayoutParams {

        public void setReverse(boolean reverse) {
            setTextDirection(reverse ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            setLayoutDirection(reverse ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        public void setTextAlignment(com.bluejamesbond.text.style.TextAlignment alignment) {
            if (alignment == com.bluejamesbond.text.style.TextAlignment.JUSTIFIED && Build.VERSION.SDK_INT >= 26) {
                setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
        }

        public void setInsetPaddingLeft(float inset) {
            setPadding((int) inset, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        public void setInsetPaddingRight(float inset) {
            setPadding(getPaddingLeft(), getPaddingTop(), (int) inset, getPaddingBottom());
        }

        public void setInsetPaddingTop(float inset) {
            setPadding(getPaddingLeft(), (int) inset, getPaddingRight(), getPaddingBottom());
        }

        public void setInsetPaddingBottom(float inset) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) inset);
        }

        public void setLineHeightMultiplier(float multiplier) {
            setLineSpacing(0f, multiplier);
        }

        public void setTextSize(int unit, float size) {
            DocumentView.this.setTextSize(unit, size);
        }

        public void setTextTypeface(Typeface typeface) {
            setTypeface(typeface);
        }

        public void setAntialias(boolean antialias) {
            getPaint().setAntiAlias(antialias);
            invalidate();
        }
    }
}
