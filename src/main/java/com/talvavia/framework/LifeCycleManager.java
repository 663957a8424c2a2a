/*
 * Fans out activity lifecycle events to registered observers in registration order and records the
 * latest lifecycle state. One shared instance comes from getInstance. Registration ignores null
 * and duplicate observers. Each state event updates the stored state before notifying observers,
 * so an observer that asks for the current state during dispatch sees the new one. Activity
 * results and permission results are forwarded without changing the state.
 */
package com.talvavia.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedList;

public class LifeCycleManager implements LifeCycleObserver {
    /**
     * Dispatch uses for-each over this list, so an observer that registers or unregisters during a
     * callback makes the iterator throw ConcurrentModificationException.
     */
    private LinkedList<LifeCycleObserver> listeners = new LinkedList<>();

    /**
     * Stays ON_NONE until the first state event.
     */
    private LifeCycleEnum lifeCycleState = LifeCycleEnum.ON_NONE;

    public void registerLifeCycle(LifeCycleObserver listener){
        if(listener == null)
            return;
        // Duplicates are found with equals, so each observer gets each event once.
        if(listeners.contains(listener))
            return;

        listeners.add(listener);
    }

    /**
     * A null or unregistered observer is ignored.
     */
    public void unregisterLifeCycle(LifeCycleObserver listener){
        if(listener == null)
            return;

        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * The holder class loads on the first getInstance call, and class loading creates the one
     * instance safely across threads.
     */
    private static class InstanceHolder{
        private static final LifeCycleManager instance = new LifeCycleManager();
    }

    public static LifeCycleManager getInstance(){
        return InstanceHolder.instance;
    }

    @Override
    public void onCreate(Activity activity) {
        // The state is set before observers run, so getCurrentLifeCycle already reports ON_CREATE
        // inside their onCreate.
        lifeCycleState = LifeCycleEnum.ON_CREATE;
        for(LifeCycleObserver observer:listeners){
            observer.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        lifeCycleState = LifeCycleEnum.ON_START;
        for(LifeCycleObserver observer:listeners){
            observer.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        lifeCycleState = LifeCycleEnum.ON_RESTART;
        for(LifeCycleObserver observer:listeners){
            observer.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        lifeCycleState = LifeCycleEnum.ON_RESUME;
        for(LifeCycleObserver observer:listeners){
            observer.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        lifeCycleState = LifeCycleEnum.ON_PAUSE;
        for(LifeCycleObserver observer:listeners){
            observer.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        lifeCycleState = LifeCycleEnum.ON_STOP;
        for(LifeCycleObserver observer:listeners){
            observer.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        lifeCycleState = LifeCycleEnum.ON_DESTROY;
        for(LifeCycleObserver observer:listeners){
            observer.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Result and permission events leave lifecycleState as it was.
        for(LifeCycleObserver observer:listeners){
            observer.onActivityResult(activity,requestCode, resultCode,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for(LifeCycleObserver observer:listeners){
            observer.onRequestPermissionsResult(activity,requestCode, permissions,grantResults);
        }
    }

    /**
     * Reports the last lifecycle event dispatched, not the state of any one activity.
     */
    public LifeCycleEnum getCurrentLifeCycle(){
        return lifeCycleState;
    }
}
