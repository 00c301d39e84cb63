/*
 * Keeps a process-wide stack of live activities so code can reach the top one, finish groups of
 * them and launch new ones. pushActivity adds to the end, and the end counts as the top.
 * removeActivity takes out an entry, and only removeActivity and the methods that call it remove
 * entries. The launch methods start the new activity from the current top one and can first finish
 * and remove that top activity.
 */
package com.zalravel.tzt.android.app;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ActivityStack
{
    /**
     * The single instance is created lazily on the first call to getInstance.
     */
    private volatile static ActivityStack instance;

    private volatile
            Stack activityStack = new Stack();// 用Stack保存Activity

    private ActivityStack()
    {
    }

    /**
     * 单例模式获取ActivityStack
     */
    public static ActivityStack getInstance()
    {
        // The instance is built on the first call, and every later call returns that same object.
        if (instance == null)
        {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 若在Stack中找到，则移除。若没找到，则什么也不做
     */
    public void removeActivity(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        else
        {
            // Removes only the first entry equal to the argument; if the activity is not present,
            // nothing changes.
            activityStack.remove(activity);
        }
    }

    /**
     *
     * 消耗掉排除activtiy之外的所有Activity
     */
    public void finishActivitiesExcept(Class excludeActivity)
    {
        if (excludeActivity == null)
        {
            return;
        }
        Iterator iterator = activityStack.iterator();
        while (iterator.hasNext())
        {
            Activity item = (Activity) iterator.next();
            // The class must match exactly through equals, so a subclass of the excluded class is
            // still finished; null entries are skipped.
            if ((item == null)
                    || item.getClass().equals(excludeActivity))
            {
                continue;
            }
            // Finished activities stay in the stack here; only removeActivity takes them out.
            item.finish();
        }
    }

    public void startActivity(Class activityClass, HashMap formdata, boolean excludeCurrent)
    {
        Activity currentActivity = getTopActivity();
        // When excludeCurrent is false, the top activity is removed from the stack and finished
        // before the new one starts; when true, it stays.
        if (!excludeCurrent )
        {
            if(currentActivity != null)
            {
                removeActivity(currentActivity);
                currentActivity.finish();
            }
        }

        Intent intentResult = new Intent(currentActivity,activityClass);
        if(formdata != null)
        {
            if(formdata.size() > 0)
            {
                Set set = formdata.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext())
                {
                    Map.Entry mapEntry = (Map.Entry) iterator.next();
                    // Every key and value is cast to String, so a map entry of any other type
                    // throws ClassCastException.
                    intentResult.putExtra((String)mapEntry.getKey(),(String)mapEntry.getValue());
                }
            }
        }

        // The launch goes through the top activity, so at least one activity must have been
        // pushed.
        currentActivity.startActivity(intentResult);
    }

    public void startActivityForResult(Class activityClass, HashMap formdata, boolean excludeCurrent,
            int requestCode)
    {
        Activity currentActivity = getTopActivity();
        // Unlike startActivity, this path has no null check, so an empty stack with excludeCurrent
        // false fails here.
        if (!excludeCurrent )
        {
            removeActivity(currentActivity);
            currentActivity.finish();
        }

        Intent intentResult = new Intent(currentActivity,activityClass);
        if(formdata != null)
        {
            if(formdata.size() > 0)
            {
                Set set = formdata.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext())
                {
                    Map.Entry mapEntry = (Map.Entry) iterator.next();
                    intentResult.putExtra((String)mapEntry.getKey(),(String)mapEntry.getValue());
                }
            }
        }

        // The request code travels with the launch, so the result comes back to the activity that
        // was on top when the call was made.
        currentActivity.startActivityForResult(intentResult,requestCode);
    }

    /**
     * 取得Stack中的栈顶Activity
     */
    public Activity getTopActivity()
    {
        // Returns null for an empty stack; callers must check before use.
        if (activityStack.empty())
        {
            return null;
        }
        return (Activity) activityStack.lastElement();
    }

    /**
     * 把指定Activity加入到栈顶
     */
    public void pushActivity(Activity activity)
    {
        activityStack.add(activity);
    }

    public void finishAll()
    {
        Activity currentActivity= null;
        // Each pass finishes the top activity and removes it. Without the removal, getTopActivity
        // would keep returning the same activity and the loop would never end.
        while ((currentActivity = getTopActivity())!= null)
        {
            currentActivity.finish();
            removeActivity(currentActivity);
        }
    }
}
