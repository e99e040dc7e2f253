/*
 * A single process-wide lifecycle listener, registered through init, that keeps AppUtil's activity
 * list and a live-activity count in step with activity creation and destruction. On each activity
 * creation it checks whether IxriZaCore has lost its application or game activity. If so, it posts
 * a GameOfflineEvent with REASON_RECYCLED, pops and removes the activity's fragments, and for
 * BaseActivity subclasses restarts the launcher activity in a fresh task. It also switches an
 * unspecified soft input mode to pan, and closes LogUtil once the live count drops to zero.
 */
package com.ixriza.sdk.entry.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.widget.activity.BaseActivity;
import com.ixriza.sdk.service.eventbus.GameOfflineEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppRestoreHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities created minus activities destroyed, so zero means no tracked activity instance is
     * left.
     */
    private int count;

    /**
     * init should run once: each registration adds another delivery of every callback, so count
     * would then move by two per activity.
     */
    private static AppRestoreHandler appRestoreHandler = new AppRestoreHandler();

    private AppRestoreHandler() {

    }

    /**
     * 启动处理监听
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(appRestoreHandler);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppUtil.addActivity(activity);
        count++;
        LogUtil.d("onActivityStarted: "+activity.getClass().getName());
        LogUtil.d("onActivityStarted: "+activity.getComponentName());
        LogUtil.d("onActivityStarted: "+ IxriZaCore.getApplication());
        LogUtil.d("onActivityStarted: "+ IxriZaCore.getGameActivity());

        // The check runs on every activity creation, so while IxriZaCore still reports a null
        // application or game activity, each newly created activity posts the event again.
        if(isRecycled()){
            LogUtil.d("内存被回收，通知其他组件");
            //内存被回收
            final GameOfflineEvent event = new GameOfflineEvent();
            event.reason = GameOfflineEvent.REASON_RECYCLED;
            // The event is posted before the fragments are torn down or the app relaunched, so
            // subscribers hear of the recycle while the current activity still exists.
            EventBus.getDefault().post(event);

            if(activity instanceof FragmentActivity){
                destroyAllUIFragment((FragmentActivity) activity);
            }

            // Only BaseActivity subclasses trigger a relaunch; other activities get the event and
            // the fragment cleanup but keep running.
            if(activity instanceof BaseActivity){
                //如果内存被回收，那么重启应用
                LogUtil.d("内存被回收，重启App");
                relaunchMainActivity(activity);
            }

        }

        /**
         * FragmentActivity的Window的SoftInputMode为SOFT_INPUT_ADJUST_UNSPECIFIED时，
         * 改为SOFT_INPUT_ADJUST_PAN，使点击输入框时界面上移
         */
        if (activity instanceof FragmentActivity && activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED) {
            // Only the unspecified mode is replaced; an activity that declared resize or pan
            // itself keeps its own setting.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        count--;
        // When the last tracked activity is destroyed, LogUtil.close runs before that activity is
        // dropped from AppUtil's list.
        if(count==0){
            LogUtil.close();
        }
        AppUtil.removeActivity(activity);
    }

    /**
     * 内存判定是否被回收App，当为 true 的时候App需要通过重启解决内存问题
     */
    private boolean isRecycled() {
        // A null Application or game activity in IxriZaCore is taken as the sign that memory was
        // reclaimed.
        return IxriZaCore.getApplication() == null || IxriZaCore.getGameActivity() == null;
    }

    /**
     * 通过重启App来处理内存被回收的问题
     */
    private void relaunchMainActivity(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            ComponentName cn = intent.getComponent();
            LogUtil.d("onActivityCreated: "+cn);
            // The relaunch is skipped when the recreated activity is itself the launcher class, so
            // that activity is left to start normally instead of restarting itself; a launch
            // intent with no component always relaunches.
            if (cn == null || !TextUtils.equals(cn.getClassName(), activity.getComponentName().getClassName())) {
                //启动Activity并不是当前的Activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK with CLEAR_TASK discards every activity in the existing task, including
                // the restored ones, before the launcher activity starts; finish then removes the
                // current one straight away.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }

        }

    }

    /**
     * 当App被系统回收的时候，处理与UI关联的Fragment
     */
    private void destroyAllUIFragment(FragmentActivity activity) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }

            int len = fragments.size();
            // There is one pop per fragment present at the start, so three fragments give three
            // popBackStackImmediate calls; a pop on an empty back stack just returns false.
            for (int i = len - 1; i >= 0; i--) {
                fm.popBackStackImmediate();
            }
            // Fragments added without the back stack are removed directly.
            FragmentTransaction ft = fm.beginTransaction();
            // The list is read again after popping, so only fragments that survived the pops,
            // those never put on the back stack, are removed here.
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            // commitNowAllowingStateLoss applies the removal before onActivityCreated returns,
            // even if state was already saved; any exception is caught so a failed teardown cannot
            // stop the relaunch that follows.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
