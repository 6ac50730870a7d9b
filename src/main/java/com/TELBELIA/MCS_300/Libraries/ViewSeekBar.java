/*
 * Draws a horizontal slider. The track is built from a background bitmap and a progress bitmap,
 * each cut into a left cap, a stretchable center and a right cap, with a thumb bitmap and a text
 * label above. onMeasure cuts the bitmaps, works out the track inset and stretch, and turns the
 * stored progress into the thumb position Int_Point. Touch moves update Int_Point and Int_Progress
 * together. onDraw stretches the filled part up to the thumb and tells the listener about a
 * changed value. Setters that change bitmaps or progress request a layout, because cuts and thumb
 * position are only computed during measure.
 */
package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.TELBELIA.MCS_300.R;

public class ViewSeekBar extends View
{
    public interface SeekBarListener
    {
        public void Progress(int Progress);
    }

    private Bitmap Bitmap_Background;
    private Bitmap Bitmap_BackgroundCenter;
    private Bitmap Bitmap_BackgroundLeft;
    private Bitmap Bitmap_BackgroundRight;
    private Bitmap Bitmap_Progress;
    private Bitmap Bitmap_ProgressCenter;
    private Bitmap Bitmap_ProgressLeft;
    private Bitmap Bitmap_ProgressRight;
    private Bitmap Bitmap_Slider;
    private boolean Boolean_Enabled = true;
    private boolean Boolean_Touch = true;
    private Context Context_;
    /**
     * Starts as the 1 or 2 px center cut; after onMeasure it is the stretched track length in
     * pixels between the caps, the divisor when converting between pixels and progress.
     */
    private int Int_BackgroundCenterWidth;
    private int Int_BitmapHeight;
    private int Int_BitmapWidth;
    private int Int_Max;
    private int Int_Min;
    /**
     * Inset of the track from each side of the view, set in onMeasure.
     */
    private int Int_OffsetX;
    /**
     * Width of each end cap cut from the track bitmaps.
     */
    private int Int_OutsideWidth;
    /**
     * Left edge x of the thumb; the thumb center is Int_Point + Int_SliderWidth / 2.
     */
    private int Int_Point;
    private int Int_Progress;
    /**
     * Progress last reported to the listener. Starting at -1 makes the first onDraw report the
     * initial progress of 0.
     */
    private int Int_ProgressFilter = -1;
    private int Int_SliderHeight;
    private int Int_SliderWidth;
    private int Int_TextSize;
    private int Int_ViewHeight;
    private int Int_ViewWidth;
    private Paint Paint_;
    /**
     * A no-op default, so onDraw can call the listener without a null check.
     */
    private SeekBarListener SeekBarListener_ = new SeekBarListener()
    {
        public void Progress(int Progress)
        {
        }
    };
    private String String_Text;

    public ViewSeekBar(Context Context, AttributeSet attrs)
    {
        super(Context, attrs);

        Context_ = Context;
        String_Text = "";
        // Default sizes are 10 dp for the track and 20 dp for the thumb; the default bitmaps are
        // squares of those sides.
        Int_BitmapHeight = Utilities.DpToPx(10, Context);
        Int_SliderHeight = Utilities.DpToPx(20, Context);
        Bitmap_Background = Bitmap.createBitmap(Int_BitmapHeight,Int_BitmapHeight, Bitmap.Config.ARGB_8888);
        DefaultBitmap(Int_BitmapHeight / 2, Color.WHITE, Bitmap_Background);
        Bitmap_Progress = Bitmap.createBitmap(Int_BitmapHeight,Int_BitmapHeight, Bitmap.Config.ARGB_8888);
        DefaultBitmap(Int_BitmapHeight / 2, Color.BLACK, Bitmap_Progress);
        Bitmap_Slider = Bitmap.createBitmap(Int_SliderHeight,Int_SliderHeight, Bitmap.Config.ARGB_8888);
        DefaultBitmap(Int_SliderHeight / 2, Color.GRAY, Bitmap_Slider);
        // Arguments are in the order max, then min: the range is 0..100.
        SetLimits(100, 0);
        SetTextParam(0, Color.BLACK);
    }

    public void SetEnabled(boolean value)
    {
        Boolean_Enabled = value;
    }

    /**
     * Strokes a rounded outline 3 dp wide, inset by half the stroke so the stroke stays inside the
     * bitmap. With radius equal to half the side it is a circle: side 30, radius 15, stroke 9
     * gives Float_Radius 15 - 4 = 11 and a rect from 4 to 26.
     */
    private void DefaultBitmap(int radius, int color, Bitmap Bitmap)
    {
        int Int_Width = Utilities.DpToPx(3, Context_);

        Canvas Canvas = new Canvas(Bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(Int_Width);
        paint.setStyle(Paint.Style.STROKE);

        float Float_Radius = radius - Int_Width / 2;
        RectF Rect = new RectF();
        Rect.set(radius - Float_Radius, radius - Float_Radius, radius + Float_Radius, radius + Float_Radius);
        Canvas.drawRoundRect(Rect, radius, radius, paint);
    }

    /**
     * ACTION_DOWN decides whether a drag may start (Boolean_Touch); ACTION_MOVE then follows the
     * finger.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                if(Boolean_Touch)
                {
                    int x = (int) event.getX();
                    // The usable track runs from Int_OffsetX + Int_OutsideWidth to the same
                    // distance from the right edge. A finger outside it puts the thumb center at
                    // the nearest end.
                    if (x >= Int_OffsetX + Int_OutsideWidth && x <= Int_ViewWidth - Int_OffsetX - Int_OutsideWidth)
                    {
                        Int_Point = x - Int_SliderWidth / 2;
                    }
                    else if (x < Int_OffsetX + Int_OutsideWidth)
                    {
                        Int_Point = Int_OffsetX + Int_OutsideWidth - Int_SliderWidth / 2;
                    }
                    else if (x > Int_ViewWidth - Int_OffsetX - Int_OutsideWidth)
                    {
                        Int_Point = Int_ViewWidth - Int_OffsetX - Int_OutsideWidth - Int_SliderWidth / 2;
                    }
                    // Pixel distance from the track start to the thumb center, kept at least 1.
                    // With track 200, range 0..100 and distance 50, progress is 0 + 100 * 50 / 200
                    // = 25.
                    int Int_Progress_ = Math.max(Int_Point + Int_SliderWidth / 2 - Int_OffsetX - Int_OutsideWidth, 1);
                    Int_Progress = Int_Min + (Int_Max - Int_Min) * Int_Progress_ / Int_BackgroundCenterWidth;
                    // The new progress reaches the listener through onDraw, not from here.
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Hit test against the thumb rectangle, which is centered vertically in the view.
                int Int_TouchX = (int)event.getX();
                int Int_TouchY = (int)event.getY();

                // Dragging is only allowed when the touch starts on the slider
                ViewParent Parent = getParent();
                if(Parent != null)
                {
                    if((Int_TouchX > Int_Point) && (Int_TouchX < Int_Point + Int_SliderWidth) && (Int_TouchY > Int_ViewHeight / 2 - Int_SliderHeight / 2 ) && (Int_TouchY < (Int_ViewHeight / 2 - Int_SliderHeight / 2) + Int_SliderHeight))
                    {
                        // Asking the parent not to intercept keeps a scrolling parent from taking
                        // the drag. With no parent, Boolean_Touch keeps its previous value.
                        Parent.requestDisallowInterceptTouchEvent(true);
                        Boolean_Touch = true;
                    }
                    else
                    {
                        Parent.requestDisallowInterceptTouchEvent(false);
                        Boolean_Touch = false;
                    }
                }
                break;
        }
        return !Boolean_Enabled;
    }

    public int GetMax()
    {
        return Int_Max;
    }

    /**
     * Returns the value last reported in onDraw. After SetProgress it only changes once the view
     * has been drawn, and it is -1 before the first draw.
     */
    public int GetProgress()
    {
        return Int_ProgressFilter;
    }

    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Same distance as in onTouchEvent. The progress center is stretched to it so the filled
        // part ends under the thumb center.
        int Int_Progress_ = Math.max(Int_Point + Int_SliderWidth / 2 - Int_OffsetX - Int_OutsideWidth, 1);
        Bitmap_ProgressCenter = Utilities.ResizeBitmap(Int_BitmapHeight, Int_Progress_, Bitmap_ProgressCenter);
        // The listener fires only when the value changed since the last draw, so repeated redraws
        // do not repeat the callback.
        if (Int_ProgressFilter != Int_Progress)
        {
            Int_ProgressFilter = Int_Progress;
            SeekBarListener_.Progress(Int_ProgressFilter);
        }

        // Background first, then progress on top. Every piece is centered vertically on the view.
        canvas.drawBitmap(Bitmap_BackgroundCenter, Int_OffsetX + Int_OutsideWidth, Int_ViewHeight / 2 - Int_BitmapHeight / 2, null);
        canvas.drawBitmap(Bitmap_BackgroundLeft, Int_OffsetX, Int_ViewHeight / 2 - Int_BitmapHeight / 2, null);
        canvas.drawBitmap(Bitmap_BackgroundRight, Int_OffsetX + Int_BackgroundCenterWidth + Int_OutsideWidth, Int_ViewHeight / 2 - Int_BitmapHeight / 2, null);
        canvas.drawBitmap(Bitmap_ProgressCenter, Int_OffsetX + Int_OutsideWidth, Int_ViewHeight / 2 - Int_BitmapHeight / 2, null);
        canvas.drawBitmap(Bitmap_ProgressLeft, Int_OffsetX, Int_ViewHeight / 2 - Int_BitmapHeight / 2, null);
        // The progress right cap sits at the thumb center, giving the fill a rounded end there.
        canvas.drawBitmap(Bitmap_ProgressRight, Int_Point + Int_SliderWidth / 2, Int_ViewHeight / 2 - Int_BitmapHeight / 2, null);
        if( ! Boolean_Enabled)
        {
            canvas.drawBitmap(Bitmap_Slider, Int_Point, Int_ViewHeight / 2 - Int_SliderHeight / 2 , null);
        }

        // The label is centered over the thumb and pushed back inside the view. With view width
        // 300, text width 40 and thumb center 290, Datum 270 overflows and becomes 260. The
        // baseline is y = Int_TextSize.
        float TextX = Paint_.measureText(String_Text);
        Float Datum = Int_Point + Int_SliderWidth / 2 - TextX / 2 ;
        if(Datum < 0)
        {
            Datum = 0f;
        }
        else if( (Datum + TextX) > Int_ViewWidth)
        {
            Datum = Int_ViewWidth - TextX;
        }
        canvas.drawText(String_Text, Datum, Int_TextSize, Paint_);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int HeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int HeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int WidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int WidthSize = MeasureSpec.getSize(widthMeasureSpec);

        Int_BitmapWidth = Bitmap_Background.getWidth();
        Int_SliderWidth = Bitmap_Slider.getWidth();
        // Center cut is 1 px for an even width and 2 px for an odd width; each cap gets (width -
        // center) / 2. For example, width 30 gives center 1 and caps of 14.
        if(Int_BitmapWidth % 2 == 0)
        {
            Int_BackgroundCenterWidth = 1;
        }
        else
        {
            Int_BackgroundCenterWidth = 2;
        }
        Int_OutsideWidth = (Int_BitmapWidth - Int_BackgroundCenterWidth) / 2;

        Bitmap_BackgroundCenter = Bitmap.createBitmap(Bitmap_Background, (Int_OutsideWidth), 0, Int_BackgroundCenterWidth, Int_BitmapHeight);
        Bitmap_BackgroundLeft = Bitmap.createBitmap(Bitmap_Background, (0), 0, Int_OutsideWidth, Int_BitmapHeight);
        Bitmap_BackgroundRight = Bitmap.createBitmap(Bitmap_Background, (Int_BackgroundCenterWidth + Int_OutsideWidth), 0, Int_OutsideWidth, Int_BitmapHeight);
        Bitmap_ProgressCenter = Bitmap.createBitmap(Bitmap_Progress, (Int_OutsideWidth), 0, Int_BackgroundCenterWidth, Int_BitmapHeight);
        Bitmap_ProgressLeft = Bitmap.createBitmap(Bitmap_Progress, (0), 0, Int_OutsideWidth, Int_BitmapHeight);
        Bitmap_ProgressRight = Bitmap.createBitmap(Bitmap_Progress, (Int_BackgroundCenterWidth + Int_OutsideWidth), 0, Int_OutsideWidth, Int_BitmapHeight);

        // When half the slider is wider than an end cap, the track is inset so the slider still
        // fits at either end; a 20 px slider with 4 px caps gives an offset of 6. Otherwise the
        // track needs no inset.
        if((Int_SliderWidth / 2)>=Int_OutsideWidth)
        {
            Int_OffsetX= (Int_SliderWidth / 2) - Int_OutsideWidth;
        }
        else
        {
            Int_OffsetX = 0;
        }

        // Room for the text row is added before the mode clamping, so the measured height keeps to
        // an EXACTLY or AT_MOST limit.
        Int_ViewHeight = Math.max(Int_BitmapHeight, Int_SliderHeight) + Int_TextSize * 2;
        // Before mode clamping, the width is at least the wider of the track bitmap and the thumb.
        Int_ViewWidth = Math.max(Int_BitmapWidth, Int_SliderWidth);
        switch (HeightMode)
        {
            case MeasureSpec.AT_MOST:
                Int_ViewHeight = Math.min(Int_ViewHeight, HeightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                Int_ViewHeight = HeightSize;
                break;
        }
        switch (WidthMode)
        {
            case MeasureSpec.AT_MOST:
                Int_ViewWidth = Math.min(Int_ViewWidth, WidthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                Int_ViewWidth = WidthSize;
                break;
        }
        setMeasuredDimension(Int_ViewWidth, Int_ViewHeight);
        // The center is stretched to fill the space between insets and caps, and its real width is
        // read back as the track length.
        Bitmap_BackgroundCenter = Utilities.ResizeBitmap(Int_BitmapHeight, Int_ViewWidth - Int_OffsetX * 2 - Int_OutsideWidth * 2, Bitmap_BackgroundCenter);
        Int_BackgroundCenterWidth = Bitmap_BackgroundCenter.getWidth();

        // Converts progress to the thumb's left edge; Max must differ from Min. For range 0..100,
        // progress 25, track 200, thumb 20, offset 6 and caps 4: 25 * 200 / 100 - 10 + 6 + 4 = 50.
        // Progress of 0 or less puts the thumb center at the track start.
        if(Int_Progress > 0)
        {
            Int_Point = Int_Progress - Int_Min;
            Int_Point = Int_Point * Int_BackgroundCenterWidth / (Int_Max - Int_Min) - Int_SliderWidth / 2 + Int_OffsetX + Int_OutsideWidth;
        }
        else
        {
            Int_Point = Int_OffsetX + Int_OutsideWidth - Int_SliderWidth / 2;
        }
    }

    /**
     * Only redraws, so Int_Point keeps its pixel position until the next measure recomputes it.
     */
    public void SetLimits(int Max, int Min)
    {
        Int_Max = Max;
        Int_Min = Min;
        invalidate();
    }

    public void SetSeekBarListener(SeekBarListener sListner)
    {
        SeekBarListener_ = sListner;
    }

    public void SetProgress(int Progress)
    {
        // The slider position is derived from Int_Progress in onMeasure, so a new measure pass
        // is requested.
        Int_Progress = Progress;
        requestLayout();
        invalidate();
    }

    public void SetProgressImage(int Height, Drawable Background, Drawable Empty)
    {
        // Height is in dp and becomes the track bitmap height.
        Int_BitmapHeight = Utilities.DpToPx(Height, Context_);
        // The drawables must be BitmapDrawable instances or the cast throws. The new bitmaps are
        // sliced into caps and center only in onMeasure, so a new measure pass is requested.
        Bitmap_Background = ((BitmapDrawable)Background).getBitmap();
        Bitmap_Background = Utilities.ResizeBitmap(Int_BitmapHeight, 0,Bitmap_Background);
        Bitmap_Progress = ((BitmapDrawable)Empty).getBitmap();
        Bitmap_Progress = Utilities.ResizeBitmap(Int_BitmapHeight, 0,Bitmap_Progress);
        requestLayout();
        invalidate();
    }

    public void SetText(String String)
    {
        String_Text = String;
        invalidate();
    }

    public void SetTextParam(int FontStyle, int Color)
    {
        // Text size comes from the TextSmall dimension. Int_TextSize also serves as the label
        // baseline in onDraw and sets the text space reserved in onMeasure.
        int TextSize = (int)getResources().getDimension(R.dimen.TextSmall);
        Int_TextSize = TextSize;
        Paint_ = new Paint();
        Paint_.setAntiAlias(true);
        Paint_.setColor(Color);
        Paint_.setTextSize(TextSize);
        Paint_.setStrokeWidth(TextSize / 10);
        Paint_.setStyle(Paint.Style.FILL);
        invalidate();
    }

    /**
     * Size is in dp and sets the thumb height. The thumb width is read in onMeasure, hence the
     * layout request.
     */
    public void SetSliderImage(int Size, Drawable p_Slider)
    {
        Int_SliderHeight = Utilities.DpToPx(Size, Context_);
        Bitmap_Slider = ((BitmapDrawable)p_Slider).getBitmap();
        Bitmap_Slider = Utilities.ResizeBitmap(Int_SliderHeight, 0, Bitmap_Slider);
        requestLayout();
        invalidate();
    }
}
