/*
 * Runs work on the main thread by posting it to a Handler bound to the main Looper, so the call
 * returns at once and the work runs later. The instance form posts processImpl, and the static
 * form posts any Runnable.
 */
package com.dormevan.cisdriver3.process.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadTask extends ContextBase {

    public MainThreadTask(Context context){
       super(context);
    }

    public final void execute(){
        Looper looper = context.getMainLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable(){
                     public void run(){
                        processImpl();
                     }
                  });
    }

    protected abstract void processImpl();

    public static void execute(Context context, Runnable worker){
        Looper looper = context.getMainLooper();
        Handler handler = new Handler(looper);
        handler.post(worker);
    }

}
