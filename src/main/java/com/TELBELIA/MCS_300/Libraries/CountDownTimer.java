package com.TELBELIA.MCS_300.Libraries;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the UI thread: onTick every interval, onFinish when the time is up. Calling
 * start() again, also from onFinish, begins a new countdown; cancel() stops it.
 */
public abstract class CountDownTimer
{
    private final long Long_Future;
    private final long Long_Interval;
    private final Handler Handler_ = new Handler(Looper.getMainLooper());
    /**
     * The countdown that runs now; null when stopped or finished.
     */
    private Runnable Runnable_;

    public CountDownTimer(long Future, long Interval)
    {
        Long_Future = Future;
        Long_Interval = Interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CountDownTimer start()
    {
        cancel();
        final long Long_Stop = SystemClock.elapsedRealtime() + Long_Future;
        Runnable_ = new Runnable()
        {
            @Override
            public void run()
            {
                long Long_Left = Long_Stop - SystemClock.elapsedRealtime();
                if (Long_Left <= 0)
                {
                    Runnable_ = null;
                    onFinish();
                }
                else
                {
                    onTick(Long_Left);
                    // onTick may have cancelled or restarted the countdown
                    if (Runnable_ == this)
                    {
                        Handler_.postDelayed(this, Math.min(Long_Interval, Long_Left));
                    }
                }
            }
        };
        Handler_.post(Runnable_);
        return this;
    }

    public synchronized void cancel()
    {
        if (Runnable_ != null)
        {
            Handler_.removeCallbacks(Runnable_);
            Runnable_ = null;
        }
    }
}
