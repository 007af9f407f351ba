/*
 * Wraps AsyncTask so that one task class can be started many times under a timer shared by that
 * class. An AsyncTask instance can run only once, so execute and executeNow hand off to a fresh
 * copy built through the subclass's Context-only constructor and reuse that copy until it
 * finishes. Static maps keyed by runtime class hold one TaskTimer and one request code per
 * subclass, so every instance of a class shares its schedule. execute honours the timer's canRun
 * gate and executeNow skips it, while onPostExecute records the completion time that
 * getLastRunTime reports.
 */
package com.dormevan.cisdriver3.process.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;
import com.dormevan.cisdriver3.process.TaskTimer;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AsyncTaskBase<Progress, Result> extends AsyncTask<Void, Progress, Result> {

	   static final boolean USE_WAKE_LOCK = false;

       /**
        * The copy that actually runs; this object itself acts only as a launcher.
        */
       private AsyncTaskBase _instance = null;

       /**
        * Seeded from the clock truncated to int, then incremented once for each new class, so
        * codes differ between classes within a process.
        */
       private static int requestCodeSequence = (int)System.currentTimeMillis();
       private static Map<Class, Integer> requestCodeMap = new HashMap<Class, Integer>();
       /**
        * Only the first construction for each class creates its timer. Later constructions,
        * including the reflective copies, keep the existing timer and its settings.
        */
       private static Map<Class, TaskTimer> timerMap = new HashMap<Class, TaskTimer>();

	   private PowerManager.WakeLock wakeLock = null;

	   protected final Context context;
	   protected final OMSystem omsystem;
	   protected final DriverConnect driverConnect;
       protected final FormController formController;

	   protected AsyncTaskBase(Context context){
		  this.context = context;
          omsystem = OMSystem.getInstance(context);
          this.driverConnect = DriverConnect.getInstance(context);
          this.formController = this.driverConnect.getFormController();

          initTaskTimer(0);
	   }

	   protected AsyncTaskBase(Context context, long startAfterElapsedMs){
	      this.context = context;
	      omsystem = OMSystem.getInstance(context);
	      this.driverConnect = DriverConnect.getInstance(context);
          this.formController = this.driverConnect.getFormController();

          initTaskTimer(startAfterElapsedMs);
	   }

	   protected AsyncTaskBase(Context context, long startAfterElapsedMs, long repeatOncePerMs){
			   this.context = context;
			   omsystem = OMSystem.getInstance(context);
			   this.driverConnect = DriverConnect.getInstance(context);
               this.formController = this.driverConnect.getFormController();

               initTaskTimer(startAfterElapsedMs, repeatOncePerMs);
	   }

       AsyncTaskBase initTask(){
           // Builds a new copy only when none exists or the previous one has FINISHED, and while a
           // copy is PENDING or RUNNING that same copy is returned. A subclass without an
           // accessible constructor taking only a Context makes this throw RuntimeException.
           if (_instance == null || (_instance != null && _instance.getStatus()==AsyncTask.Status.FINISHED)) {
               try {
                   _instance = getClass().getDeclaredConstructor(Context.class).newInstance(context);
               } catch (Exception ex){
                   DriverConnect.Loggers.getError().Write("error on instantiate AsyncTask.");
                   throw new RuntimeException(ex);
               }
           }
           return _instance;
       }

       @Override
       protected void onPreExecute(){
           // Default implementation does nothing

        }

       /**
        * The timer belongs to the class, so the new interval applies to every instance of this
        * subclass.
        */
       public void setTimerInterval(long repeatOncePerMs){
           TaskTimer timer = getTaskTimer();
           if(timer != null) timer.interval = repeatOncePerMs;
       }

	   protected OMSystem getOMSystem(){
		   return OMSystem.getInstance(context);
	   }

	   protected DriverConnect getDriverConnect(){
		   return DriverConnect.getInstance(context);
	   }

       private void initTaskTimer(long startAfterElapsedMs){
           Class key = getClass();
           if(!timerMap.containsKey(key))
              timerMap.put(key, new TaskTimer(startAfterElapsedMs));
       }

       private void initTaskTimer(long startAfterElapsedMs, long repeatOncePerMs){
           Class key = getClass();
           if(!timerMap.containsKey(key))
              timerMap.put(key, new TaskTimer(startAfterElapsedMs, repeatOncePerMs));
       }

       private TaskTimer getTaskTimer(){
           return timerMap.get(getClass());
       }

       public static Date getLastRunTime(Class clazz){
           TaskTimer timer = timerMap.get(clazz);
           // Returns null until a run has completed and recorded a positive lastRan.
           if(timer!=null && timer.lastRan>0){
               return new Date(timer.lastRan);
           }
           return null;
       }

       /**
        * Example: with the sequence at 1000, the first class asked gets 1001 and keeps it on every
        * later call, and the next new class gets 1002.
        */
       public static int getRequestCode(Class clazz){
           if(!requestCodeMap.containsKey(clazz)){
               int value = ++requestCodeSequence;
               requestCodeMap.put(clazz,value);
           }
           return requestCodeMap.get(clazz);
       }

       public int getRequestCode(){
           return getRequestCode(this.getClass());
       }

       @Deprecated
       public AsyncTaskBase execute(Void param){
            execute();
            return this;
       }

	   public boolean execute(){
		   return initTask()._execute();
	   }

	   private boolean _execute(){
		   // A RUNNING copy returns false here, so a start request made while the previous run is
		   // still going is dropped, not queued.
		   if(getStatus() == Status.PENDING){
               TaskTimer timer = getTaskTimer();
              if(timer.canRun()){
                 timer.updateLastRunTime();
                 super.execute();
                 timer.updateLastRunTime();
                 DriverConnect.Loggers.getThread().Write("AsycTask: " + getClass().getSimpleName() + " started at " + DateTimeUtil.toString(DateTimeUtil.now(), "yyyy-MM-dd HH:mm:ss"));
                 return true;
               }
	       }
           return false;
	   }

       public void executeNow(){
          initTask()._executeNow();
       }

       /**
        * Starts whatever the timer's canRun says, but still stamps the run time so a later execute
        * sees it.
        */
       private void _executeNow(){
            super.execute();

            TaskTimer timer = getTaskTimer();
            if(timer != null)
               timer.updateLastRunTime();

            System.err.println("AsycTask: " + getClass().getSimpleName() + " started at " + DateTimeUtil.toString(DateTimeUtil.now(), "yyyy-MM-dd HH:mm:ss"));
        }

        @Override
        protected void onPostExecute(Result result) {
            // The completion time overwrites lastRan, and getLastRunTime reports this value.
            TaskTimer timer = getTaskTimer();
            if(timer != null)
               timer.lastRan = System.currentTimeMillis();
        }

	   private void acquireWakeLock(){
		   PowerManager mgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		   wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName() + " WAKELOCK");
		   wakeLock.acquire();
	   }

	   private void releaseWakeLock(){
	      // Release errors are logged and swallowed so that this cleanup cannot throw.
	      if(wakeLock != null) {
	    	 try {
	            wakeLock.release();
	    	 } catch(Exception e) { DriverConnect.Loggers.getError().Write("err", e); }
		  }
	   }

}
