package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container a Fragment fills; FragmentsFramework shows one container per level.
 */
public class LayoutFragment extends FrameLayout
{
    public LayoutFragment(Context Context, AttributeSet AttributeSet)
    {
        super(Context, AttributeSet);
    }
}
