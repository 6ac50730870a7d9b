/*
 * A toggle row drawing a text label on the left and a checkbox image on the right, over a fill
 * that turns orange while pressed. onTouchEvent tracks the pressed state and, on a release inside
 * the view, flips Boolean_Checked and reports it to the listener. SetChecked changes the state
 * without notifying. onMeasure fixes the size and builds the two box bitmaps that onDraw picks
 * between.
 */
package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.R;

public class ViewRadioButton extends View
{
    public interface RadioButtonListener
    {
        void Click (boolean Boolean_);
    }

    private boolean Boolean_Checked = false;
    /**
     * Int_SizeW and Int_SizeH are the measured size and also the touch bounds; Int_OffsetN is the
     * text's left margin, the box's right margin and the box's scaling size.
     */
    private int
            Int_OffsetN = 0,
            Int_SizeH = 0,
            Int_SizeW = 0;
    private Bitmap
            Bitmap_Box = null,
            Bitmap_BoxOriginal = null,
            Bitmap_BoxChecked = null,
            Bitmap_BoxCheckedOriginal = null;
    private Context Context_ = null;
    private Paint Paint_ = null;
    private String String_ = "";
    /**
     * The no-op default lets toggling work before a listener is set. Passing null to
     * SetRadioButtonListener stops toggling altogether, because the flip sits inside the null
     * check.
     */
    private ViewRadioButton.RadioButtonListener RadioButtonListener_ = new RadioButtonListener()
    {
        @Override
        public void Click (boolean Boolean_)
        {}
    };

    public ViewRadioButton (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        Context_ = context;
        Int_OffsetN = (int)getResources ().getDimension (R.dimen.Offset);
        Paint_ = new Paint ();
        Paint_.setAntiAlias (true);
        Paint_.setTextSize (getResources ().getDimension (R.dimen.Text));
        Paint_.setStyle (Paint.Style.FILL);
        // Needs Activity_Fragments.Resources_ to be set already, and the checkbox resource must be
        // a BitmapDrawable for the cast.
        Bitmap_BoxOriginal = ((BitmapDrawable)Activity_Fragments.Resources_.getDrawable (R.drawable.checkbox)).getBitmap ();
    }

    /**
     * The Drawable must be a BitmapDrawable. Call this before the view is measured, because
     * onMeasure scales Bitmap_BoxCheckedOriginal into the checked image.
     */
    public void SetBox (Drawable Drawable_)
    {
        Bitmap_BoxCheckedOriginal = ((BitmapDrawable)Drawable_).getBitmap ();
    }

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        switch (event.getAction ())
        {
            case MotionEvent.ACTION_DOWN:
                setPressed (true);
                break;

            case MotionEvent.ACTION_MOVE:
                float
                        Float_X = event.getX (),
                        Float_Y = event.getY ();

                // Выход за границы
                if (Float_X < 0 || Float_X > Int_SizeW || Float_Y < 0 || Float_Y > Int_SizeH)
                {
                    // Once cleared, pressed stays off for the rest of the gesture; moving back
                    // inside does not set it again.
                    setPressed (false);
                }
                invalidate ();
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressed (false);
                invalidate ();
                break;

            case MotionEvent.ACTION_UP:
                setPressed (false);

                float
                        Float_X1 = event.getX (),
                        Float_Y1 = event.getY ();

                // Отпускание в пределах границ
                if (Float_X1 > 0 && Float_X1 < Int_SizeW && Float_Y1 > 0 && Float_Y1 < Int_SizeH)
                {
                    if (RadioButtonListener_ != null)
                    {
                        if (Boolean_Checked)
                        {
                            Boolean_Checked = false;
                        }
                        else
                        {
                            Boolean_Checked = true;
                        }
                        RadioButtonListener_.Click (Boolean_Checked);
                    }
                }
                invalidate ();
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void  onDraw (Canvas Canvas_)
    {
        if (isPressed ())
        {
            // Paint_ is recoloured for the label: white on the orange pressed fill, dark gray on
            // the translucent fill otherwise.
            Paint_.setColor (Activity_Fragments.Resources_.getColor (R.color.White));

            Rect
                    Rect_ = new Rect ();
            Rect_.set (0, 0, Canvas_.getWidth (), Canvas_.getHeight ());

            Paint
                    Paint_1 = new Paint ();
            Paint_1.setColor (Context_.getResources ().getColor (R.color.Orange));
            Paint_1.setStyle (Paint.Style.FILL);

            Canvas_.drawRect (Rect_, Paint_1);
        }
        else
        {
            Paint_.setColor (Activity_Fragments.Resources_.getColor (R.color.GrayDark));

            Rect
                    Rect_ = new Rect ();
            Rect_.set (0, 0, Canvas_.getWidth (), Canvas_.getHeight ());

            Paint
                    Paint_1 = new Paint ();
            Paint_1.setColor (Context_.getResources ().getColor (R.color.Translucent));
            Paint_1.setStyle (Paint.Style.FILL);

            Canvas_.drawRect (Rect_, Paint_1);
        }

        Bitmap
                bitmap;
        if (Boolean_Checked)
        {
            bitmap = Bitmap_BoxChecked;
        }
        else
        {
            bitmap = Bitmap_Box;
        }
        // Right-aligned with an Int_OffsetN margin and vertically centered. This needs onMeasure
        // to have created Bitmap_Box and Bitmap_BoxChecked.
        Canvas_.drawBitmap (
                bitmap,
                Int_SizeW - Int_OffsetN - bitmap.getWidth (),
                (Int_SizeH - bitmap.getHeight ()) / 2,
                null);

        // An empty label is skipped. The baseline sits 90% down a text-height box centred
        // vertically: with Int_SizeH 90 and text size 30, (90 - 30) / 2 + 27 = 57.
        if (!String_.equals (""))
        {
            int
                    Int_H = (int)Paint_.getTextSize ();

            Canvas_.drawText (String_, Int_OffsetN, (Int_SizeH - Int_H) / 2 + Int_H * 9 / 10, Paint_);
        }
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        int
                Int_WidthMode = 0,
                Int_HeightMode = 0,
                Int_WidthSize = 0,
                Int_HeightSize = 0;

        Int_HeightMode = MeasureSpec.getMode (heightMeasureSpec);
        Int_HeightSize = MeasureSpec.getSize(heightMeasureSpec);
        Int_WidthMode = MeasureSpec.getMode(widthMeasureSpec);
        Int_WidthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Defaults are 50 x 30 dp. AT_MOST caps them at the limit, EXACTLY takes the parent's
        // size, and UNSPECIFIED keeps the default.
        Int_SizeH = Utilities.DpToPx (30, Context_);
        Int_SizeW = Utilities.DpToPx (50, Context_);

        switch (Int_HeightMode)
        {
            case MeasureSpec.AT_MOST:
                Int_SizeH = Math.min(Int_SizeH, Int_HeightSize);
                break;

            case MeasureSpec.UNSPECIFIED:
                break;

            case MeasureSpec.EXACTLY:
                Int_SizeH = Int_HeightSize;
                break;
        }

        switch (Int_WidthMode)
        {
            case MeasureSpec.AT_MOST:
                Int_SizeW = Math.min(Int_SizeW, Int_WidthSize);
                break;

            case MeasureSpec.UNSPECIFIED:
                break;

            case MeasureSpec.EXACTLY:
                Int_SizeW = Int_WidthSize;
                break;
        }

        setMeasuredDimension (Int_SizeW, Int_SizeH);

        // Both box bitmaps are rebuilt from the originals on every measure pass, sized by
        // Int_OffsetN.
        Bitmap_Box = Utilities.ResizeBitmap (Int_OffsetN, 0, Bitmap_BoxOriginal);
        Bitmap_BoxChecked = Utilities.ResizeBitmap (Int_OffsetN, 0, Bitmap_BoxCheckedOriginal);
    }

    public void SetRadioButtonListener (RadioButtonListener Listener)
    {
        RadioButtonListener_ = Listener;
    }

    public void SetTextName (String String )
    {
        String_ = String;
        invalidate ();
    }

    /**
     * Changes only the displayed state; the listener is not called.
     */
    public void SetChecked (boolean Boolean_)
    {
        Boolean_Checked = Boolean_;
        invalidate ();
    }
}
