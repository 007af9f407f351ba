/*
 * Stores a DriverConnect together with the Context read from it at construction, for subclasses to
 * use through protected fields.
 */
package com.dormevan.cisdriver3.process.base;

import android.content.Context;

import com.dormevan.cisdriver3.logic.DriverConnect;

public class DriverConnectSafe {

   protected final DriverConnect driverConnect;
   protected final Context context;

   public DriverConnectSafe(DriverConnect driverConnect){
      this.driverConnect = driverConnect;
      this.context = driverConnect.getContext();
   }   

}
