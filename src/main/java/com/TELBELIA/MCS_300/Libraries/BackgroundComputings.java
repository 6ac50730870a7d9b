/*
 * Splits one job between a worker thread and the UI thread for an Activity. The caller builds it
 * with the Activity, gives it an Action with SetAction, then calls Start, which may be called
 * again to run the same Action once more.
 */
package com.TELBELIA.MCS_300.Libraries;

import android.app.Activity;

/**
 * Runs DoInBackground on a thread of its own, then DoInUI on the UI thread.
 */
public class BackgroundComputings
{
    public interface Action
    {
        void DoInBackground();

        void DoInUI();
    }

    private Activity Activity_;
    private Action Action_;

    public BackgroundComputings(Activity Activity)
    {
        Activity_ = Activity;
    }

    public void SetAction(Action Action)
    {
        Action_ = Action;
    }

    public void Start()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Action_ is read here, when the thread runs, so SetAction must come before Start.
                // DoInUI is posted only after DoInBackground returns, so it can use whatever
                // DoInBackground produced.
                Action_.DoInBackground();
                Activity_.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Action_.DoInUI();
                    }
                });
            }
        }).start();
    }
}
