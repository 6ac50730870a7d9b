/*
 * Draws a tappable settings row by hand instead of from child views. The setters store the name,
 * the value or the error-picture flag, refresh the accessibility description and request a redraw.
 * onTouchEvent keeps the pressed state and calls the ButtonListener when a touch is released
 * inside the view. onDraw reads that state to paint the orange pressed background and to pick the
 * text colour.
 */
package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.TELBELIA.MCS_300.R;

/**
 * Button row: a name at the left and, at the right, a value text or the error picture. While
 * locked (SetEnabled(true), as in ViewSeekBar) it refuses touches and its texts are grey.
 */
public class ViewButton extends View
{
    public interface ButtonListener
    {
        void Click ();
    }

    /**
     * When true, onTouchEvent returns false so touches pass through, and onDraw uses Gray instead
     * of GrayDark.
     */
    private boolean Boolean_Enabled = false;
    private boolean Boolean_Image = false;
    /**
     * Margin in pixels from R.dimen.Offset, kept before the name on the left and after the value
     * or picture on the right.
     */
    private int Int_OffsetN = 0;
    private Bitmap Bitmap_Image = null;
    private Paint Paint_ = null;
    private String String_Name = "";
    private String String_Value = "";
    private ButtonListener ButtonListener_ = null;

    public ViewButton (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        Int_OffsetN = (int)getResources ().getDimension (R.dimen.Offset);
        Paint_ = new Paint ();
        Paint_.setAntiAlias (true);
        Paint_.setTextSize (getResources ().getDimension (R.dimen.Text));
        Paint_.setStyle (Paint.Style.FILL);
        // Loaded once at full size; onDraw scales a copy to half the view height each time the
        // picture is drawn.
        Bitmap_Image = ((BitmapDrawable)getResources ().getDrawable (R.drawable.error)).getBitmap ();
    }

    public void SetTextName (String String)
    {
        String_Name = String;
        Describe ();
    }

    public void SetTextValue (String String)
    {
        String_Value = String;
        // A new text clears the picture flag, so onDraw goes back to drawing the value text.
        Boolean_Image = false;
        Describe ();
    }

    /**
     * Shows the error picture in place of the value.
     */
    public void SetImage ()
    {
        String_Value = "";
        Boolean_Image = true;
        Describe ();
    }

    /**
     * The value text.
     */
    public String GetText ()
    {
        return String_Value;
    }

    /**
     * true locks the button.
     */
    public void SetEnabled (boolean value)
    {
        Boolean_Enabled = value;
        invalidate ();
    }

    public void SetButtonListener (ButtonListener Listener)
    {
        ButtonListener_ = Listener;
    }

    // The drawn texts, for accessibility services
    private void Describe ()
    {
        // The same string is used whether or not the picture is shown, so accessibility services
        // always read the name and the value.
        setContentDescription (String_Name + " " + (Boolean_Image ? getResources ().getString (R.string.ViewButtonError) : String_Value));
        invalidate ();
    }

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        if (Boolean_Enabled)
        {
            return false;
        }
        switch (event.getAction ())
        {
            case MotionEvent.ACTION_DOWN:
                // The pressed state drives onDraw's orange background; the invalidate after the
                // switch redraws after every event.
                setPressed (true);
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressed (false);
                break;

            case MotionEvent.ACTION_UP:
                setPressed (false);
                // Released within the bounds
                if (event.getX () > 0 && event.getX () < getWidth () && event.getY () > 0 && event.getY () < getHeight ()
                        && ButtonListener_ != null)
                {
                    // A drag that ends outside the view only clears the pressed state, with no
                    // click.
                    ButtonListener_.Click ();
                }
                break;
        }
        invalidate ();
        // Returning true takes the gesture, so the view also receives the MOVE and UP events that
        // follow a DOWN.
        return true;
    }

    @Override
    public void onDraw (Canvas Canvas_)
    {
        if (isPressed ())
        {
            Canvas_.drawColor (getResources ().getColor (R.color.Orange));
            Paint_.setColor (getResources ().getColor (R.color.White));
        }
        else
        {
            Paint_.setColor (getResources ().getColor (Boolean_Enabled ? R.color.Gray : R.color.GrayDark));
        }

        int Int_H = (int)Paint_.getTextSize ();
        // Centres one line of text of height H: the text box starts at (height − H) / 2 and the
        // baseline sits 0.9·H below that. For a height of 180 and H of 40 this gives 70 + 36 =
        // 106.
        int Int_Y = (getHeight () - Int_H) / 2 + Int_H * 9 / 10;
        Canvas_.drawText (String_Name, Int_OffsetN, Int_Y, Paint_);

        if (Boolean_Image)
        {
            // A width of 0 keeps the aspect ratio, so a 64 × 64 picture in a 100 px high row
            // becomes 50 × 50, drawn Int_OffsetN from the right edge and centred vertically.
            Bitmap Bitmap_ = Utilities.ResizeBitmap (getHeight () / 2, 0, Bitmap_Image);
            Canvas_.drawBitmap (Bitmap_, getWidth () - Int_OffsetN - Bitmap_.getWidth (), (getHeight () - Bitmap_.getHeight ()) / 2, null);
        }
        else
        {
            // Right-aligns the value by subtracting its measured width from the right margin; both
            // texts share the baseline Int_Y.
            Canvas_.drawText (String_Value, getWidth () - Int_OffsetN - Paint_.measureText (String_Value), Int_Y, Paint_);
        }
    }

    /**
     * resolveSize uses the default when the parent leaves the size open, caps it at an AT_MOST
     * limit, and takes an EXACTLY size as it is.
     */
    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        // Default is 200 x 60 dp
        setMeasuredDimension (resolveSize (Utilities.DpToPx (200, getContext ()), widthMeasureSpec),
                resolveSize (Utilities.DpToPx (60, getContext ()), heightMeasureSpec));
    }
}
