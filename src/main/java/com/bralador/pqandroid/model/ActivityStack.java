/*
 * Keeps a static stack of activities that is shared across the process. Activities are pushed as
 * they open, and closeAllActivity pops every entry and finishes each one not already finishing.
 * The stack lives as long as the process, so its entries keep their activities in memory until
 * they are popped.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.Stack;

public class ActivityStack
{
    private static Stack<Activity> m_stackActivity = new Stack<Activity>();

    public static int getStackActivityCount()
    {
        return m_stackActivity.isEmpty() ? 0 : m_stackActivity.size();
    }
    public static void pushActivity(Activity objActivity)
    {
        m_stackActivity.push(objActivity);
    }
    public static Activity popActivity()
    {
        Activity objActivity = null;
        // The legacy SDK string is parsed as an integer. Entries are popped only below API level
        // 8; on newer platforms this gives null and leaves the stack unchanged.
        if(Integer.parseInt(Build.VERSION.SDK) < 8)
        {
            if(m_stackActivity.isEmpty() == false)
            {
                objActivity = m_stackActivity.pop();
            }
        }
        return objActivity;
    }
    public static void closeAllActivity()
    {
        if(m_stackActivity.isEmpty() == false)
        {
            Activity objActivity = null;
            do
            {
                objActivity = m_stackActivity.pop();
                // A null entry ends the loop early and leaves any entries below it on the stack.
                if(objActivity == null)
                {
                    break;
                }
                try
                {
                    if (objActivity.isFinishing() == false)
                    {
                        objActivity.finish();
                    }
                }
                catch (Exception e)
                {
                    Log.d("Activity", e.getMessage() );
                }

            }while(m_stackActivity.isEmpty() == false);
        }
    }
}
