/*
 * Tracks navigation state for micro apps in a singleton: a stack of open micro apps, a per-app-id
 * stack of page entries, and a stack of fragments. Entries are MicroAppBean objects that carry an
 * activity. The pop and finish methods call finish on that activity before removing the entry,
 * skipping null or already-finishing activities. Popping keeps a MAIN-type entry when it is the
 * last one left, and popToMicroApp repeats popMicroApp until it reports that nothing more was
 * finished.
 */
package com.meltano.c2_micro_container;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meltano.c2_micro_container.bean.MicroAppBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class AppStackManager {


    private static AppStackManager instance;

    /**
     * Keyed by app id; each stack holds that app's page entries, with the newest on top.
     */
    private Map<String, Stack<MicroAppBean>> activityStackMap;

    /**
     * Created lazily by addFragment, so it is null until the first fragment is added.
     */
    private static Stack<Fragment> fragmentStack;

    private static Stack<MicroAppBean> microAppStack;

    private AppStackManager() {
        activityStackMap = new HashMap<>();
        microAppStack = new Stack<>();
    }

    public static AppStackManager getInstance() {
        if (instance == null) {
            synchronized (AppStackManager.class) {
                if (instance == null) {
                    instance = new AppStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 微应用入栈
     *
     * @param microAppBean
     */
    public void pushMicroApp(MicroAppBean microAppBean) {
        if (microAppBean != null) {
            microAppStack.add(microAppBean);
        }
    }

    /**
     * 微应用出栈
     *
     * @param appId 弹出指定id微应用
     */
    public boolean popMicroApp(String appId) {
        MicroAppBean currentMicroApp = getCurrentMicroApp();
        if (currentMicroApp != null) {
            if (!TextUtils.isEmpty(appId)) {
                if (currentMicroApp.getAppId().equals(appId)) {
                    if (!currentMicroApp.getPageType().equals(MicroAppBean.ActivityType.MAIN)) {
                        finishActivity(currentMicroApp.getActivity());
                        microAppStack.pop();
                        return true;
                    } else {
                        if (microAppStack.size() > 1) {
                            microAppStack.pop();
                            return false;
                        }
                    }
                }

            }
        }
        return false;
    }


    /**
     * 微应用出栈
     */
    public boolean popCurrentMicroApp() {
        // Follows the same rules as popMicroApp but for whatever is on top; the last remaining
        // entry is never removed when it is MAIN.
        MicroAppBean currentMicroApp = getCurrentMicroApp();
        if (currentMicroApp != null) {
            if (!currentMicroApp.getPageType().equals(MicroAppBean.ActivityType.MAIN)) {
                finishActivity(currentMicroApp.getActivity());
                microAppStack.pop();
                return true;
            } else {
                if (microAppStack.size() > 1) {
                    microAppStack.pop();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前栈顶的微应用
     *
     * @return
     */
    public MicroAppBean getCurrentMicroApp() {
        MicroAppBean microAppBean = null;
        try {
            // lastElement throws on an empty stack; the catch turns that into a null result.
            microAppBean = microAppStack.lastElement();

        } catch (Exception e) {

        }
        return microAppBean;
    }

    /**
     * 清空栈
     */
    public void clearStack() {
        // Only drops entries; their activities are not finished and the per-app page stacks are
        // untouched.
        if (microAppStack != null) {
            while (!microAppStack.isEmpty()) {
                microAppStack.pop();
            }
        }

    }

    /**
     * 退出到指定微应用
     */
    public void popToMicroApp(String appId) {
        // With [A(MAIN), B, B] and appId B, both B pages are finished and popped; the next call
        // sees A on top, returns false, and the loop ends. A MAIN entry, a different app or an
        // empty stack all stop it.
        while (popMicroApp(appId)) {
        }
    }

    /**
     * An empty app id is ignored; the stack is created on first use and put back on every call.
     */
    public void addActivity(String appId, MicroAppBean activity) {
        if (!TextUtils.isEmpty(appId)) {
            Stack<MicroAppBean> activityStack;
            if (activityStackMap.containsKey(appId)) {
                activityStack = activityStackMap.get(appId);
            } else {
                activityStack = new Stack<>();
            }
            activityStack.add(activity);
            activityStackMap.put(appId, activityStack);
        }
    }

    public void removeActivity(String appId, MicroAppBean activity) {
        if (!TextUtils.isEmpty(appId) && activity != null) {
            if (activityStackMap.containsKey(appId)) {
                // Removes the entry by equality wherever it sits, not only from the top.
                activityStackMap.get(appId).remove(activity);
            }
        }
    }

    public MicroAppBean getCurrentActivity(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            if (activityStackMap.containsKey(appId) && !activityStackMap.get(appId).isEmpty()) {
                return activityStackMap.get(appId).lastElement();
            }
        }
        return null;
    }

    public Activity getActivity(Class<?> cls) {
        return null;
    }

    /**
     * Finishes and pops only the newest page of that app; an empty or unknown app id does nothing.
     */
    public void finishActivity(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            if (activityStackMap.containsKey(appId) && !activityStackMap.get(appId).isEmpty()) {
                Stack<MicroAppBean> activityStack = activityStackMap.get(appId);
                finishActivity(activityStack.lastElement().getActivity());
                activityStack.pop();
            }
        }
    }

    /**
     * Skipping activities that are already finishing avoids calling finish twice on one that is
     * already closing.
     */
    private void finishActivity(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes entries from the bottom up, skipping nulls, then empties the stack while leaving
     * its key in the map.
     */
    public void finishAllActivity(String appId) {

        if (!TextUtils.isEmpty(appId)) {
            if (activityStackMap.containsKey(appId)) {
                Stack<MicroAppBean> activityStack = activityStackMap.get(appId);
                int size = activityStack.size();
                for (int i = 0; i < size; i++) {
                    if (activityStack.get(i) != null) {
                        finishActivity(activityStack.get(i).getActivity());
                    }
                }
                activityStack.clear();
            }
        }
    }

    /**
     * Does the same for every app, printing each key and stack to standard output, then removes
     * all keys.
     */
    public void finishAllActivity() {
        Set set = activityStackMap.entrySet();
        for (Iterator i = set.iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            Stack<MicroAppBean> activityStack = (Stack<MicroAppBean>) entry.getValue();
            System.out.println("key = " + entry.getKey() + ", value = " + activityStack);

            int size = activityStack.size();
            for (int j = 0; j < size; j++) {
                if (activityStack.get(j) != null) {
                    finishActivity(activityStack.get(j).getActivity());
                }
            }
            activityStack.clear();
        }
        activityStackMap.clear();
    }

    /**
     * 将fragment推入fragment栈
     *
     * @param fragment
     */
    public void addFragment(Fragment fragment) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        fragmentStack.add(fragment);
    }

    /**
     * 将fragment移出fragment栈
     *
     * @param fragment
     */
    public void removeFragment(Fragment fragment) {
        // Removes by equality; a null fragment is ignored.
        if (fragment != null) {
            fragmentStack.remove(fragment);
        }
    }

    /**
     * 当前是否有活动的Activity
     *
     * @return
     */
    public boolean isActivity() {
        return false;
    }

    /**
     * 当前是否有活动的Fragment
     *
     * @return
     */
    public boolean isFragment() {
        if (fragmentStack != null) {
            return !fragmentStack.isEmpty();
        }
        return false;
    }


    /**
     * 当前fragment
     *
     * @return
     */
    public Fragment currentFragment() {
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            return fragmentStack.lastElement();
        }
        return null;
    }

    public void AppExit() {
    }
}
