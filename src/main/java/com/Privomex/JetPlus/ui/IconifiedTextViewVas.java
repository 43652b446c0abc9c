package com.Privomex.JetPlus.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * IconifiedTextViewVas is a custom view that is composed of an ImageView and a
 *  TextView.
 * To use this class, the constructor is passed an IconifiedTextVas object,
 * from which it gathers its text and icon.  The setter methods
 * allow you to change the text or icon after the view has been constructed. 
 */
public class IconifiedTextViewVas extends RelativeLayout {

    /** The view's text label. */
    private TextView mText;
    private TextView mTextTest;
    private ImageView mIcon;

    /**
     * Single-line variant: only the text before '~' is displayed, so the item text must contain
     * '~'.
     */
    public IconifiedTextViewVas(Context context, IconifiedTextVas aIconifiedText)
    {
        super(context);

        // Only the part before '~' is shown
        String call_detail= aIconifiedText.getText();
        String Caller_number=call_detail.substring(0,call_detail.indexOf("~"));
        String call_date=call_detail.substring(call_detail.indexOf("~")+1);
        
        
        //	Create the view's image; the icon is taken from the
        //	IconifiedTextVas passed to the constructor.
        mIcon = new ImageView(context);
        mIcon.setImageDrawable(aIconifiedText.getIcon());
        // Equal top and bottom padding of 5 px keeps the icon centred within the row height.
        mIcon.setPadding(0,5, 7, 5);
        addView(mIcon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        //	Create the view's text label:
        //	 - Text in mText is shifted to the right of the image by padding.
        //	 - The text is taken from the text passed to the constructor.
        mText = new TextView(context);
        mText.setText(Caller_number);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        
        mIcon.getWidth();
        // Before layout, mIcon.getWidth() is 0, so the top padding is 9 px. The left padding
        // equals the icon's minimum width with no gap.
        mText.setPadding(aIconifiedText.getIcon().getMinimumWidth(),mIcon.getWidth()/2+9, 0, 0);
     	addView(mText, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        

    }

    /** Convenience function to update what text label is being used */
    public void setText(String words) { mText.setText(words); }

    /** Convenience function to update what icon label is being used */
    public void setIcon(Drawable bullet) { mIcon.setImageDrawable(bullet); }

}
