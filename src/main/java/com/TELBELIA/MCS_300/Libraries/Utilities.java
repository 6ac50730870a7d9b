package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.graphics.Bitmap;

public class Utilities
{
    public static int DpToPx(int Dp, Context Context)
    {
        return Math.round(Dp * Context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap to the given height and width in pixels; a width of 0 keeps the aspect
     * ratio. A bitmap is at least 1 px each way.
     */
    public static Bitmap ResizeBitmap(int Height, int Width, Bitmap Bitmap_)
    {
        if (Width == 0)
        {
            Width = Bitmap_.getWidth() * Height / Bitmap_.getHeight();
        }
        return Bitmap.createScaledBitmap(Bitmap_, Math.max(Width, 1), Math.max(Height, 1), true);
    }
}
