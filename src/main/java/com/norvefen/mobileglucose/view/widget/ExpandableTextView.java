/*
 * Shows text collapsed to two lines with a trailing arrow image, or in full with the opposite
 * arrow. setOriginal stores the full text and resets the recorded line count. The global layout
 * listener records the first line count it sees, then on each layout cuts the text to two lines
 * while collapsed or restores it while expanded. toggleExpanded flips the state and requests a new
 * layout.
 */
package com.norvefen.mobileglucose.view.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.norvefen.mobileglucose.R;

public class ExpandableTextView extends TextView {

    private boolean expanded = false;
    private String originalText;
    private int lineCount;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    // lineCount keeps the full text's count from the first layout after
                    // setOriginal, since later layouts see the cut text.
                    if (lineCount == 0) {
                        lineCount = lines;
                    }
                    if (!expanded) {
                        if (lines > 2) {
                            // getLineEnd(1) is the offset just past the second line, and one more
                            // character is dropped to make room for the arrow: lines ending at 20
                            // and 41 keep 40 characters. originalText must have been set through
                            // setOriginal.
                            setSpannableString(originalText.substring(0, layout.getLineEnd(1) - 1));
                        }
                    } else {
                        setSpannableString(originalText);
                    }
                }
            }
        });
    }

    private void setSpannableString(String text) {
        SpannableString spannableString = new SpannableString(text + " ");
        // The arrow goes on the appended space, and only when the full text ran past two lines.
        if (lineCount > 2) {
            spannableString.setSpan(new ImageSpan(getContext(), expanded ? R.drawable.ic_more_up : R.drawable.ic_more_down, DynamicDrawableSpan.ALIGN_BASELINE), spannableString.length() - 1, spannableString.length(), 256);
        }
        setText(spannableString);
    }

    public void setOriginal(String text) {
        originalText = text;
        lineCount = 0;
        setText(text);
    }

    public void toggleExpanded() {
        expanded = !expanded;
        requestLayout();
    }

}
