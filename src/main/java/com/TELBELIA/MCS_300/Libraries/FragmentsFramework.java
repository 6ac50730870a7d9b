package com.TELBELIA.MCS_300.Libraries;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

/**
 * Shows one container per level: a move makes the given container VISIBLE, hides the others of
 * its level (GONE) and has the Constructor build the screen in it. Containers join their level on
 * their first move; a new container with the id of an earlier one takes its place.
 */
public class FragmentsFramework
{
    public interface Constructor
    {
        void CreateFragment(boolean Back, View layout);

        /**
         * Called after every move; layout is null when there is nowhere to go back to.
         */
        void Listener(boolean Back, View layout);
    }

    private Context Context_;
    private ArrayList<ArrayList<View>> ArrayList_Levels = new ArrayList<ArrayList<View>>();
    private Constructor Constructor_;
    private int Int_Close, Int_CloseBack, Int_Open, Int_OpenBack;

    public FragmentsFramework(int Levels, Context Context)
    {
        Context_ = Context;
        for (int i = 0; i < Levels; i++)
        {
            ArrayList_Levels.add(new ArrayList<View>());
        }
    }

    /**
     * Animation resources: the hidden container plays Close, the shown one Open; moves back use
     * the _back pair.
     */
    public void SetAnimations(int Close, int CloseBack, int Open, int OpenBack)
    {
        Int_Close = Close;
        Int_CloseBack = CloseBack;
        Int_Open = Open;
        Int_OpenBack = OpenBack;
    }

    public void SetConstructor(Constructor Constructor)
    {
        Constructor_ = Constructor;
    }

    /**
     * NoAnimation switches the containers at once.
     */
    public void Move(boolean Back, boolean NoAnimation, int Level, LayoutFragment Layout)
    {
        if (Layout != null)
        {
            ArrayList<View> ArrayList_Level = ArrayList_Levels.get(Level);
            for (int i = ArrayList_Level.size() - 1; i >= 0; i--)
            {
                View View_ = ArrayList_Level.get(i);
                if (View_ != Layout && View_.getId() == Layout.getId())
                {
                    ArrayList_Level.remove(i);
                }
                else if (View_ != Layout && View_.getVisibility() != View.GONE)
                {
                    View_.setVisibility(View.GONE);
                    Animate(NoAnimation, View_, Back ? Int_CloseBack : Int_Close);
                }
            }
            if (!ArrayList_Level.contains(Layout))
            {
                ArrayList_Level.add(Layout);
            }
            Layout.setVisibility(View.VISIBLE);
            Animate(NoAnimation, Layout, Back ? Int_OpenBack : Int_Open);
            Constructor_.CreateFragment(Back, Layout);
        }
        Constructor_.Listener(Back, Layout);
    }

    private void Animate(boolean NoAnimation, View View_, int Animation)
    {
        if (!NoAnimation && Animation != 0)
        {
            View_.startAnimation(AnimationUtils.loadAnimation(Context_, Animation));
        }
    }
}
