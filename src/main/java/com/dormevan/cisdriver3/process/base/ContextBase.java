/*
 * Keeps only a Context and looks up DriverConnect, OMSystem and FormController through their
 * getInstance calls on each request. Subclasses therefore hold no references of their own to these
 * objects.
 */
package com.dormevan.cisdriver3.process.base;

import android.content.Context;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;

public class ContextBase {

   protected final Context context;

   public ContextBase(Context context){
      this.context = context;
   }

   protected DriverConnect getDriverConnect(){
      return DriverConnect.getInstance(context);
   }

   protected OMSystem getOMSystem(){
      return OMSystem.getInstance(context);
   }

   protected FormController getFormController(){
      return getDriverConnect().getFormController();
   }

}
