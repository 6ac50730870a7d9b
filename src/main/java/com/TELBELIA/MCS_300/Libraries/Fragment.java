package com.TELBELIA.MCS_300.Libraries;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A screen built into a container view. The constructor runs the subclass's Fragment(), which
 * fills its container with CreateFragment.
 */
public abstract class Fragment
{
    public Fragment()
    {
        Fragment();
    }

    public abstract void Fragment();

    /**
     * Empties the container and inflates the layout into it.
     */
    public void CreateFragment(int Layout, Activity Activity, ViewGroup Container)
    {
        Container.removeAllViews();
        Activity.getLayoutInflater().inflate(Layout, Container, true);
    }
}
