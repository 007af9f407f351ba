/*
 * Singleton task that schedules its own next run: after each doProcess it runs the parent's
 * completion hook, then asks the subclass to schedule itself with the CentralTaskManager obtained
 * at construction.
 */
package com.dormevan.cisdriver3.process.base;

import android.content.Context;

import com.dormevan.cisdriver3.process.manager.CentralTaskManager;

public abstract class RepeatedSingletonTaskBase<Params, Result> extends SingletonTaskBase<Params, Result> {
    
    protected final CentralTaskManager taskManager;
        
    public RepeatedSingletonTaskBase(Context context){
       super(context);
       this.taskManager = CentralTaskManager.getInstance(context);
    }
    
    public abstract long getNextRunInterval();
    
    protected abstract void scheduleNextRun(CentralTaskManager taskManager);
    
    @Override
    protected void onProcessCompleted(){
       super.onProcessCompleted();
       // Called from doProcess's finally block, so the next run is scheduled even when
       // processImplementation throws.
       scheduleNextRun(taskManager);       
    }
        
}
