/*
 * Draws a circular temperature dial: a centred temperature number (or two lines of off-state
 * text), a ring background, a progress ring cut away past the current angle, a shadow, a draggable
 * slider and a label with the progress value. onMeasure fixes the square size and rescales the
 * bitmaps. onDraw lays everything out from those sizes and from Int_Angle. onTouchEvent turns
 * drags into a new Int_Angle and Int_Progress, which SetProgress also sets by the inverse formula.
 * Releasing the finger while Activity_Fragments.Boolean_Constant is set restarts the shared timer
 * and sends the progress to the selected device.
 */
package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.R;

public class ViewCircleSeekBar extends View
{
    private Context Context_ = null;

    private Bitmap
            Bitmap_Background = null,
            Bitmap_ProgressOriginal = null,
            Bitmap_Slider = null,
            Bitmap_Shadow = null;
    private Paint
            Paint_Progress = null,
            Paint_ProgressText = null,
            Paint_TemperatureText = null;
    /**
     * Int_Angle is the slider position in degrees clockwise from the bottom of the dial (90 left,
     * 180 top, 270 right); dragging keeps it within 45..315, leaving a gap at the bottom.
     * Int_Sizefilter is the last size the bitmaps were scaled for.
     */
    private int 
            Int_Viewsize,
            Int_Slidersize,
            Int_Slider_x,
            Int_Slider_y,
            Int_Temperature,
            Int_Offsetsize,
            Int_Angle,
            Int_Max = 45,
            Int_Min = 5,
            Int_Progress,
            Int_Sizefilter,
            Int_Size;
    private float Float_Procentline;
    /**
     * Boolean_Touch both shows the slider and is onTouchEvent's return value, so when false the
     * view stops receiving the gesture after ACTION_DOWN.
     */
    private boolean
            Boolean_Touch = true,
            Boolean_Indexes = false,
            Boolean_Off = false,
            Boolean_Drag = true;

    private Rect bounds = new Rect();
    private RectF RectF_ = new RectF();

    /**
     * Int_Angle and Int_Progress are not recomputed here; call SetProgress afterwards so the
     * slider matches the new range.
     */
    public void SetMax (int Max)
    {
        Int_Max = Max;

        invalidate ();
    }

    public void SetTemperature (int Temperature)
    {
        Int_Temperature = Temperature;

        invalidate ();
    }

    public void Touch (boolean Touch)
    {
        Boolean_Touch = Touch;

        invalidate ();
    }

    public void Off (boolean Off)
    {
        Boolean_Off = Off;

        invalidate ();
    }

    public void Index (boolean Indexes)
    {
        Boolean_Indexes = Indexes;

        invalidate ();
    }

    public int GetProgress ()
    {
        return Int_Progress;
    }

    /**
     * Maps Int_Min..Int_Max linearly onto 45..315 degrees with integer division: with 5..45,
     * progress 25 gives 20 * 270 / 40 + 45 = 180, the top. Values outside the range are not
     * clamped.
     */
    public void SetProgress (int Progress)
    {
        Int_Angle = (Progress - Int_Min) * 270 / (Int_Max - Int_Min)  + 45;
        Int_Progress = Progress;
        invalidate ();
    }

    /**
     * Colours, strings and the typeface come from Activity_Fragments statics, which must be set
     * before inflation. Paint_Progress uses CLEAR, so what it draws becomes transparent.
     */
    public ViewCircleSeekBar (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        Context_ = context;

        Paint_ProgressText = new Paint ();
        Paint_ProgressText.setAntiAlias (true);
        Paint_ProgressText.setColor (Activity_Fragments.Resources_.getColor (R.color.Gray));
        Paint_ProgressText.setStyle (Paint.Style.FILL);
        Paint_TemperatureText = new Paint ();
        Paint_TemperatureText.setAntiAlias (true);
        Typeface Typeface_ = Typeface.createFromAsset(Activity_Fragments.Context_.getAssets(),"Roboto-Light.ttf");
        Paint_TemperatureText.setTypeface (Typeface_);
        Paint_ProgressText.setTypeface (Typeface_);
        Paint_TemperatureText.setColor (Activity_Fragments.Resources_.getColor (R.color.Gray));
        Paint_TemperatureText.setStyle (Paint.Style.FILL);
        Paint_Progress = new Paint ();
        Paint_Progress.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Bitmap_Slider = BitmapFactory.decodeResource (getResources (), R.drawable.test_seek_slider);
        Bitmap_Background = BitmapFactory.decodeResource (getResources (), R.drawable.circleseekbar_background);
        Bitmap_ProgressOriginal = BitmapFactory.decodeResource (getResources (), R.drawable.circleseekbar_line);
        Bitmap_Shadow = BitmapFactory.decodeResource (getResources (), R.drawable.circleseekbar_shadow);
    }

    @Override
    protected void onDraw (Canvas Canvas_)
    {
        if (Bitmap_Background == null || Bitmap_ProgressOriginal == null || Bitmap_Slider == null || Bitmap_Shadow == null)
        {
            return;
        }

        // Adding Int_H/3 to the baseline moves each line down so its body sits near the centre;
        // the second line is one text height lower.
        if (Boolean_Off)
        {
            Paint_TemperatureText.setTextSize (Int_Size/20);

            String
                String_ChageComment1 = Activity_Fragments.Resources_.getString (R.string.ChangeOffComment1),
                String_ChageComment2 = Activity_Fragments.Resources_.getString (R.string.ChangeOffComment2);
            int
                    Int_W = (int)Paint_TemperatureText.measureText(String_ChageComment1),
                    Int_H = (int)Paint_TemperatureText.getTextSize();

            Canvas_.drawText (String_ChageComment1, Int_Size / 2 - Int_W/2, Int_Size / 2 + Int_H/3, Paint_TemperatureText);
            Int_W = (int)Paint_TemperatureText.measureText(String_ChageComment2);
            Canvas_.drawText (String_ChageComment2, Int_Size / 2 - Int_W/2, Int_Size / 2 + Int_H + Int_H/3, Paint_TemperatureText);
        }
        else
        {
            // For a 300 px view the size is 600 / 5.5 = 109. Only the number is measured, so the
            // degree suffix extends to the right of centre.
            Paint_TemperatureText.setTextSize ((int)(Int_Size*2/5.5));
            String
                    String_Temperature = String.valueOf (Int_Temperature);
            int
                    Int_W = (int)Paint_TemperatureText.measureText(String_Temperature),
                    Int_H = (int)Paint_TemperatureText.getTextSize();

            Canvas_.drawText (String_Temperature + Activity_Fragments.Resources_.getString (R.string.ApplicationDegree), Int_Size / 2 - Int_W/2, Int_Size / 2 + Int_H/3, Paint_TemperatureText);
        }

        RectF_.left = 0;
        RectF_.top = 0;
        RectF_.right = Int_Viewsize;
        RectF_.bottom = Int_Viewsize;

        Canvas_.drawBitmap (Bitmap_Background, Int_Offsetsize, Int_Offsetsize, null);

        // The CLEAR wedge starts at Int_Angle + 90 (canvas angles start at 3 o'clock, dial angles
        // at 6) and sweeps 360 - Int_Angle back to the bottom, so only the arc from the bottom
        // clockwise to the slider stays visible. At Int_Angle 180 it clears from the top round the
        // right side, leaving the left half lit.
        Bitmap
                Bitmap_Progress = Bitmap.createBitmap (Bitmap_ProgressOriginal);
        Canvas
                Canvas_Progress = new Canvas (Bitmap_Progress);
        Canvas_Progress.drawArc (
                RectF_,
                Int_Angle + 90,
                360 - Int_Angle,
                true,
                Paint_Progress);
        Canvas_.drawBitmap (
                Bitmap_Progress,
                Int_Offsetsize,
                Int_Offsetsize,
                null);

        Canvas_.drawBitmap (Bitmap_Shadow, Int_Offsetsize, Int_Offsetsize, null);

        float Float_ProgressPI =(float)(Math.PI * ((Int_Angle + 90) / 180.0f));

        if (Boolean_Touch)
        {
            // The slider centre lies on a circle of radius (Int_Viewsize - Int_Slidersize/2 +
            // Float_Procentline/2) / 2 around the ring centre, in ring coordinates. At Int_Angle
            // 180, cos is 0 and sin -1, so x is Int_Viewsize/2 and y lies above centre. These
            // values feed the hit test in onTouchEvent.
            Int_Slider_x = (int)Math.round ((Math.cos (Float_ProgressPI) * (Int_Viewsize - Int_Slidersize/2 + Float_Procentline/2) + Int_Viewsize) * 0.5);
            Int_Slider_y = (int)Math.round ((Math.sin (Float_ProgressPI) * (Int_Viewsize - Int_Slidersize/2 + Float_Procentline/2) + Int_Viewsize) * 0.5);

            Canvas_.drawBitmap (
                    Bitmap_Slider,
                    Int_Offsetsize + Int_Slider_x - Int_Slidersize / 2,
                    Int_Offsetsize + Int_Slider_y - Int_Slidersize / 2,
                    null);
        }

        // The label is centred on radius (Int_Size - Int_W)/2 around the view centre at the slider
        // angle, so at the far left its edge lands exactly on x = 0.
        if (Boolean_Indexes || Boolean_Touch)
        {
            String String_Index = String.valueOf (GetProgress ()) + Activity_Fragments.Resources_.getString (R.string.ApplicationDegree);
            int
                    Int_W = (int)Paint_ProgressText.measureText (String_Index),
                    Int_H = (int)Paint_ProgressText.getTextSize ();
            Canvas_.drawText (String_Index, (int)Math.round ((Math.cos (Float_ProgressPI) * (Int_Size - Int_W) / 2) + Int_Size / 2) - Int_W / 2, (int)Math.round ((Math.sin (Float_ProgressPI) * (Int_Size - Int_H) / 2) + Int_Size / 2) + Int_H / 2, Paint_ProgressText);
        }
    }

    @Override
    public boolean onTouchEvent (MotionEvent MotionEvent_)
    {
        switch (MotionEvent_.getAction ())
        {
            // The shared countdown pauses while the user touches; ACTION_UP may restart it.
            case MotionEvent.ACTION_DOWN:

                if (Activity_Fragments.CountDownTimer_ != null)
                {
                    Activity_Fragments.CountDownTimer_.cancel ();
                }

                int EventX = (int)MotionEvent_.getX ();
                int EventY = (int)MotionEvent_.getY ();

                ViewParent Parent_ = getParent ();
                if (Parent_ != null)
                {
                    // Hit test against the slider square from the last draw. Only a grab on the
                    // slider stops the parent intercepting and enables dragging. With no parent,
                    // Boolean_Drag keeps its old value.
                    if (EventX > Int_Offsetsize + Int_Slider_x - Int_Slidersize / 2 && EventX < Int_Offsetsize + Int_Slider_x - Int_Slidersize / 2 + Int_Slidersize &&
                            EventY > Int_Offsetsize + Int_Slider_y - Int_Slidersize / 2 && EventY < Int_Offsetsize + Int_Slider_y - Int_Slidersize / 2 + Int_Slidersize)
                    {
                        Parent_.requestDisallowInterceptTouchEvent (true);
                        Boolean_Drag = true;
                    }
                    else
                    {
                        Parent_.requestDisallowInterceptTouchEvent (false);
                        Boolean_Drag = false;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (Boolean_Drag)
                {
                    // acos of x over the distance gives 0..π; negating it above the centre yields
                    // the full -π..π angle.
                    float
                            Float_X = MotionEvent_.getX () - Int_Size / 2,
                            Float_Y = MotionEvent_.getY () - Int_Size / 2;
                    double
                            Double_ProgressRadian = (float)Math.acos (Float_X / (float)Math.sqrt (Float_X * Float_X + Float_Y * Float_Y));

                    if (Float_Y < 0)
                    {
                        Double_ProgressRadian = -Double_ProgressRadian;
                    }

                    // Converts to dial degrees. Straight above the centre gives -90, and (-90 - 90
                    // + 360) % 360 = 180; straight left gives (180 - 90 + 360) % 360 = 90.
                    int
                            Int_ProgressAngle = (int)(((float)((Double_ProgressRadian / Math.PI) * 180) - 90 + 360) % 360);

                    // Jumps of 45 degrees or more are ignored, so the slider cannot cross the
                    // bottom gap, e.g. from 300 to 20.
                    if (!(Int_ProgressAngle - Int_Angle < 45 && Int_Angle - Int_ProgressAngle < 45))
                    {
                        break;
                    }

                    // Outside 45..315 the value clamps to an end; otherwise this inverts
                    // SetProgress: with 5..45, 180 degrees gives 5 + 135 * 40 / 270 = 25.
                    if (Int_ProgressAngle < 45)
                    {
                        Int_Progress = Int_Min;
                        Int_Angle = 45;
                    }
                    else if (Int_ProgressAngle > 315)
                    {
                        Int_Progress = Int_Max;
                        Int_Angle = 315;
                    }
                    else
                    {
                        Int_Progress = Int_Min + ((Int_ProgressAngle - 45) * (Int_Max - Int_Min) / 270);
                        Int_Angle = Int_ProgressAngle;
                    }

                    invalidate ();
                }
                break;

            case MotionEvent.ACTION_UP:
                // This runs on every release, dragged or not.
                if (Activity_Fragments.Boolean_Constant)
                {
                    Activity_Fragments.CountDownTimer_.start ();
                    BackgroundComputings BackgroundComputings_ = new BackgroundComputings (Activity_Fragments.Activity_);
                    BackgroundComputings_.SetAction (new BackgroundComputings.Action ()
                    {
                        private int Int_SetTemperature = -1;

                        @Override
                        public void DoInBackground ()
                        {
                            if (Activity_Fragments.ArrayList_Devices.size () > Activity_Fragments.Int_Device)
                            {
                                Int_SetTemperature = Activity_Fragments.ArrayList_Devices.get (Activity_Fragments.Int_Device).SetConstantTemperature (GetProgress ());
                            }
                        }

                        @Override
                        public void DoInUI ()
                        {
                            // A negative result, including the initial -1 left when Int_Device is
                            // not a valid index, shows the not-saved toast.
                            if (Int_SetTemperature < 0)
                            {
                                Toast.makeText (Context_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT ).show ();
                            }
                            else
                            {
                                Toast.makeText (Context_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show ();
                            }
                        }
                    });

                    BackgroundComputings_.Start ();
                }
                break;
        }

        return Boolean_Touch;
    }


    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        int
                Int_DefaultSize,
                Int_WidthMode = 0,
                Int_HeightMode = 0,
                Int_WidthSize = 0,
                Int_HeightSize = 0;

        Int_HeightMode = MeasureSpec.getMode (heightMeasureSpec);
        Int_HeightSize = MeasureSpec.getSize(heightMeasureSpec);
        Int_WidthMode = MeasureSpec.getMode(widthMeasureSpec);
        Int_WidthSize = MeasureSpec.getSize(widthMeasureSpec);

        // The preferred side is 100 dp. AT_MOST caps at it, UNSPECIFIED uses it, and EXACTLY takes
        // the parent's size; the smaller side makes the view square.
        Int_Size = Utilities.DpToPx (100, Context_);
        Int_DefaultSize = Int_Size;

        switch (Int_HeightMode)
        {
            case MeasureSpec.AT_MOST:
                Int_HeightSize = Math.min (Int_HeightSize, Int_Size);
                break;

            case MeasureSpec.UNSPECIFIED:
                Int_HeightSize = Int_DefaultSize;
                break;

            case MeasureSpec.EXACTLY:
                break;
        }

        switch (Int_WidthMode)
        {
            case MeasureSpec.EXACTLY:
                break;

            case MeasureSpec.AT_MOST:
                Int_WidthSize = Math.min (Int_WidthSize, Int_Size);
                break;

            case MeasureSpec.UNSPECIFIED:
                Int_WidthSize = Int_DefaultSize;
                break;
        }

        Int_Size = Math.min (Int_HeightSize, Int_WidthSize);
        Int_Offsetsize = Int_Size / 10;

        setMeasuredDimension(Int_Size, Int_Size);

        // Bitmaps are rescaled only when the size changes; Int_Sizefilter starts at 0, so the
        // first non-zero size scales them.
        if (Int_Sizefilter == Int_Size || Bitmap_Background == null || Bitmap_ProgressOriginal == null || Bitmap_Slider == null || Bitmap_Shadow == null)
        {
            return;
        }

        Int_Sizefilter = Int_Size;

        // For a 300 px view: margin 30, ring 240, Float_Procentline (240 * 21) / 430 = 11 (integer
        // division before the float assignment), slider 33, label text 15.
        Int_Viewsize = Int_Size - Int_Offsetsize * 2;
        Float_Procentline = (Int_Viewsize * 21) / 430;
        Int_Slidersize = (int)Float_Procentline * 3;

        Bitmap_Background = Utilities.ResizeBitmap (Int_Viewsize, 0, Bitmap_Background);
        Bitmap_ProgressOriginal = Utilities.ResizeBitmap (Int_Viewsize, 0, Bitmap_ProgressOriginal);
        Bitmap_Slider = Utilities.ResizeBitmap (Int_Slidersize, 0, Bitmap_Slider);
        Bitmap_Shadow = Utilities.ResizeBitmap (Int_Viewsize, 0, Bitmap_Shadow);

        Paint_ProgressText.setTextSize (Int_Offsetsize / 2);
    }

}
