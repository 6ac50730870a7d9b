package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewButton row that only shows its name, as in the list of Wi-Fi networks.
 */
public class ViewButtonNotPic extends ViewButton
{
    public ViewButtonNotPic (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }
}
