/*
 * Lays out five fixed-index children side by side: left menu, center screen, right menu, and a
 * shadow overlay over each menu. The horizontal scroll offset selects the view: 0 shows the left
 * menu, Int_LeftWidth the center, and Int_LeftWidth + Int_RightWidth the right menu. Drags and
 * Scroller animations change scrollX. computeScroll applies the animation, then moves the visible
 * menu and sets its shadow alpha from the scroll. LeftMenu and RightMenu flags gate opening.
 * AddLeft, AddCenter and AddRight inflate content into fresh placeholder LayoutFragment children.
 */
package com.TELBELIA.MCS_300.Libraries;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewSlidingMenu extends ViewGroup
{
    /**
     * Child indices passed to getChildAt, so the child order built in the constructor must be
     * kept. The two shadow indices are private.
     */
    public int Int_ChildCenter = 2;
    public int Int_ChildLeft = 0;
    public int Int_ChildRight = 1;
    private int Int_CenterHeight;
    private int Int_CenterWidth;
    private Context Context_;
    private float Float_LastX;
    private int Int_ChildLeftShadow = 3;
    private int Int_ChildRightShadow = 4;
    private int Int_LeftWidth;
    private int Int_RightWidth;
    private Scroller Scroller_;
    private boolean Boolean_First;
    private boolean Boolean_Left = false;
    private boolean Boolean_Right = false;

    public ViewSlidingMenu(Context Context, AttributeSet AttributeSet)
    {
        super(Context, AttributeSet);

        Context_ = Context;
        Scroller_ = new Scroller(Context);
        // removeViewAt in Add fails while the group has fewer children than the index; Add's empty
        // catch absorbs that while the slots are first built in order.
        Add(Int_ChildLeft, 0, null);
        Add(Int_ChildRight, 0, null);
        Add(Int_ChildCenter, 0, null);
        Add(Int_ChildLeftShadow, 0, null);
        Add(Int_ChildRightShadow, 0, null);
        // Default menu widths of 100 px; onMeasure caps them at 5/6 of the view width.
        AddLeftWidth(100);
        AddRightWidth(100);
    }

    /**
     * Lays the child out with left edge Min and right edge Max at full height; GONE children are
     * skipped.
     */
    private void Layout(int Index, int Max, int Min)
    {
        View mChild = getChildAt(Index);
        if (mChild.getVisibility() != GONE)
        {
            mChild.layout(Min, 0, Max, Int_CenterHeight);
        }
    }

    /**
     * The second argument is a pixel width, applied as EXACTLY together with the full height.
     */
    private void Measure(int Index, int MeasureSpec)
    {
        View Child = this.getChildAt(Index);
        Child.measure(View.MeasureSpec.makeMeasureSpec(MeasureSpec, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Int_CenterHeight, View.MeasureSpec.EXACTLY));
    }

    /**
     * Animates scrollX from Start to Final; invalidate leads to computeScroll stepping the
     * animation.
     */
    private void Scroll(int Final, int Start)
    {
        Scroller_.startScroll(Start, 0, Final - Start, 0);
        invalidate();

    }

    /**
     * Sets the overlay to black at the given alpha and relays the menu child between Min and Max.
     */
    private void Shadow(int Child, int ChildShadow, int Max, int Min, int Alpha)
    {
        int Color_ = Color.argb(Alpha, 0, 0, 0);
        getChildAt(ChildShadow).setBackgroundColor(Color_);
        getChildAt(Child).layout(Min, 0, Max, Int_CenterHeight);
    }

    /**
     * Swaps the slot at ChildId for a new black LayoutFragment. Only with a non-zero Layout id and
     * an Activity does it inflate into that fragment and return the inflated view; otherwise it
     * returns null.
     */
    private View Add(int ChildId, int Layout, Activity Activity)
    {
        try
        {
            removeViewAt(ChildId);
        }
        catch (Exception ex)
        {
        }
        LayoutFragment TmpLayoutFragment = new LayoutFragment(Context_, null);
        TmpLayoutFragment.setBackgroundColor(Color.argb(255, 0, 0, 0));
        addView(TmpLayoutFragment, ChildId);

        int count = getChildCount();
        for (int i = 5; i < count; i++)
        {
            removeViewAt(i);
        }

        if (Layout != 0 && Activity != null)
        {
            LayoutInflater Inflater = Activity.getLayoutInflater();
            LayoutParams Parameters = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            View Child = Inflater.inflate(Layout, null);
            Child.setLayoutParams(Parameters);
            TmpLayoutFragment.addView(Child);
            return Child;
        }

        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean Boolean_MoveMent = false;

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                Float_LastX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                float X = ev.getX();
                int Int_CurScreen = this.getScrollX();
                int Int_MoveMent = (int) Math.abs(X - Float_LastX);

                // Takes over the move in three cases. At the left menu (scroll 0), the touch
                // started right of the menu. At the center, the move is at least 50 px from a
                // start in the outer sixth of the width (for width 600, x <= 100 or x >= 500). At
                // the right menu, the touch started left of it.
                if ((Int_CurScreen == 0 && Float_LastX >= Int_LeftWidth) ||
                        (Int_MoveMent >= 50 && Int_CurScreen == Int_LeftWidth &&
                                (Float_LastX <= (Int_CenterWidth / 6) || Float_LastX >= (Int_CenterWidth * 5 / 6))) ||
                        (Int_CurScreen == Int_LeftWidth + Int_RightWidth && Float_LastX <= Int_CenterWidth - Int_RightWidth))
                {
                    Boolean_MoveMent = true;
                    // Restarts the reference point so onTouchEvent's first delta counts from the
                    // interception.
                    Float_LastX = X;
                }
                break;
            }
        }

        return Boolean_MoveMent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float float_X;
        int int_CurScreen;
        int int_DeltaX;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Float_LastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float_X = event.getX();
                // A positive delta means the finger moved left, which scrolls toward the right
                // menu.
                int_DeltaX = (int) (Float_LastX - float_X);
                Float_LastX = float_X;
                int_CurScreen = getScrollX();

                int int_ChildX;
                int int_MaxOffset = Int_LeftWidth + Int_RightWidth - int_CurScreen;
                if (int_DeltaX < 0 && int_CurScreen> 0)
                {
                    // Clamped so scrollX stays at or above 0.
                    int_ChildX = Math.max(-int_CurScreen, int_DeltaX);
                    if (int_CurScreen <= Int_LeftWidth && Boolean_Left)
                    {
                        scrollBy(int_ChildX, 0);
                    }
                }
                else if (int_DeltaX > 0 && int_MaxOffset > 0)
                {
                    // Clamped so scrollX stays at or below Int_LeftWidth + Int_RightWidth. Both
                    // branches scroll only within 0..Int_LeftWidth and only with the left menu
                    // enabled.
                    int_ChildX = Math.min(int_MaxOffset, int_DeltaX);
                    if (int_CurScreen >= 0 && int_CurScreen < Int_LeftWidth && Boolean_Left)
                    {
                        scrollBy(int_ChildX, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snap to the nearest screen when the finger is lifted
                int_CurScreen = getScrollX();
                // Snaps to whichever end of the left range is nearer: with left width 200, scroll
                // 120 animates to 200 and scroll 80 animates to 0.
                if (int_CurScreen >= 0 && int_CurScreen <= Int_LeftWidth)
                {
                    if (int_CurScreen > Int_LeftWidth / 2)
                    {
                        Scroll(Int_LeftWidth, int_CurScreen);
                    }
                    else if (int_CurScreen <= Int_LeftWidth / 2)
                    {
                        Scroll(0, int_CurScreen);
                    }
                }
                // Same rule over the right range. At exactly Int_LeftWidth both ranges match, and
                // both target Int_LeftWidth.
                if (int_CurScreen >= Int_LeftWidth && int_CurScreen <= Int_LeftWidth + Int_RightWidth)
                {
                    if(int_CurScreen>=(Int_LeftWidth+Int_RightWidth/2))
                    {
                        Scroll(Int_LeftWidth + Int_RightWidth, int_CurScreen);
                    }
                    else if (int_CurScreen < (Int_LeftWidth + Int_RightWidth / 2))
                    {
                        Scroll(Int_LeftWidth, int_CurScreen);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Returns one of the public child indices. Any scroll not exactly at either end, including one
     * mid-animation, counts as the center.
     */
    public int GetOpenScreen()
    {
        int Screen = Int_ChildCenter;
        int CurrentScreen = getScrollX();
        if (CurrentScreen == 0)
        {
            Screen = Int_ChildLeft;
        }
        else if (CurrentScreen == Int_LeftWidth + Int_RightWidth)
        {
            Screen = Int_ChildRight;
        }

        return Screen;
    }

    @Override
    public void computeScroll()
    {
        if (Scroller_.computeScrollOffset())
        {
            int Int_CurrX = Scroller_.getCurrX();
            // Animated positions past Int_LeftWidth are held at Int_LeftWidth unless the right menu
            // is on.
            if(Int_CurrX > Int_LeftWidth && !Boolean_Right)
            {
                scrollTo(Int_LeftWidth,0);
            }
            else
            {
                scrollTo(Int_CurrX, 0);
            }
            invalidate();
        }

        int Int_CurrX = getScrollX();

        // Darken the side menu according to how far it is covered by the center screen
        if (Int_CurrX >= 0 && Int_CurrX <= Int_LeftWidth)
        {
            // Left menu is laid out from scrollX to Int_LeftWidth. Alpha grows with scroll: with
            // left width 200, scroll 50 gives 50 * 255 / 200 = 63, and it is fully dark at
            // Int_LeftWidth. The width must be non-zero.
            Shadow(Int_ChildLeft, Int_ChildLeftShadow, Int_LeftWidth, Int_CurrX, Int_CurrX * 255 / Int_LeftWidth);
        }
        else if (Int_CurrX >= Int_LeftWidth && Int_CurrX <= (Int_LeftWidth + Int_RightWidth))
        {
            // Alpha is 255 at the center and falls to 0 when the right menu is fully open. The
            // menu's left edge is Int_CenterWidth plus the scroll past Int_LeftWidth.
            Shadow(Int_ChildRight, Int_ChildRightShadow, (Int_LeftWidth + Int_CenterWidth + Int_RightWidth), (Int_CenterWidth + Int_CurrX - Int_LeftWidth), 255 - (Int_CurrX - Int_LeftWidth) * 255 / Int_RightWidth);
        }
    }

    @Override
    public void onLayout(boolean Changed, int Left, int Top, int Right, int Bottom)
    {
        // Positions are in scroll coordinates: left 0..L, center L..L+C, right L+C..L+C+R. The
        // shadows cover the menus.
        Layout(Int_ChildLeft, Int_LeftWidth, 0);
        Layout(Int_ChildRight, Int_LeftWidth+Int_CenterWidth+Int_RightWidth, Int_LeftWidth+Int_CenterWidth);
        Layout(Int_ChildCenter, Int_LeftWidth+Int_CenterWidth, Int_LeftWidth);
        Layout(Int_ChildLeftShadow, Int_LeftWidth, 0);
        Layout(Int_ChildRightShadow, (Int_LeftWidth+Int_CenterWidth+Int_RightWidth), Int_LeftWidth+Int_CenterWidth);
    }

    @Override
    public void onMeasure(int WidthMeasureSpec, int HeightMeasureSpec)
    {
        super.onMeasure(WidthMeasureSpec, HeightMeasureSpec);

        // The center takes the group's measured size; each menu width is capped at 5/6 of it, so
        // 600 gives a cap of 500.
        Int_CenterWidth = getMeasuredWidth();
        Int_CenterHeight = getMeasuredHeight();
        if (Int_LeftWidth > Int_CenterWidth * 5 / 6)
        {
            Int_LeftWidth = Int_CenterWidth * 5 / 6;
        }
        if (Int_RightWidth > Int_CenterWidth * 5 / 6)
        {
            Int_RightWidth = Int_CenterWidth * 5 / 6;
        }
        Measure(Int_ChildLeft, Int_LeftWidth);
        Measure(Int_ChildRight, Int_RightWidth);
        Measure(Int_ChildCenter, Int_CenterWidth);
        Measure(Int_ChildLeftShadow, Int_LeftWidth);
        Measure(Int_ChildRightShadow, Int_RightWidth);

        // Only the first measure scrolls to Int_LeftWidth to show the center; later measures keep
        // the current scroll.
        if (Boolean_First)
        {
            return;
        }
        scrollTo(Int_LeftWidth, 0);
        Boolean_First = true;
    }

    /**
     * Only stores the width; it is used and capped at the next measure.
     */
    public void AddLeftWidth(int ShowWidth)
    {
            Int_LeftWidth = ShowWidth;
    }

    public void AddRightWidth(int ShowWidth)
    {
        Int_RightWidth = ShowWidth;
    }

    /**
     * Animates back to the center whatever the menu flags are.
     */
    public void CloseMenu()
    {
        int Int_CurrX = getScrollX();
        Scroll(Int_LeftWidth, Int_CurrX);
    }

    public void LeftMenu(boolean Boolean)
    {
        Boolean_Left = Boolean;
    }

    /**
     * Does nothing unless the left menu was enabled with LeftMenu(true).
     */
    public void OpenLeft()
    {
        if (Boolean_Left)
        {
            int Int_CurrX = getScrollX();
            Scroll(0, Int_CurrX);
        }
    }

    public void OpenRight()
    {
        // Does nothing unless the right menu was enabled with RightMenu(true).
        if (Boolean_Right)
        {
            int Int_CurrX = getScrollX();
            Scroll(Int_LeftWidth + Int_RightWidth, Int_CurrX);
        }
    }

    public void RightMenu(boolean Boolean)
    {
        Boolean_Right = Boolean;
    }

    /**
     * Returns the inflated view, or null when no layout or Activity is given.
     */
    public View AddCenter(int Layout, Activity Activity)
    {
        return Add(Int_ChildCenter, Layout, Activity);
    }

    public View AddLeft(int Layout, Activity Activity)
    {
        return Add(Int_ChildLeft, Layout, Activity);
    }

    public View AddRight(int Layout, Activity Activity)
    {
        return Add(Int_ChildRight, Layout, Activity);
    }
}
