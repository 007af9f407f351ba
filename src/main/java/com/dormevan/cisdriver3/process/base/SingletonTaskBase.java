/*
 * Keeps at most one task instance per class, created by reflection on first request and cached in
 * a static map under a class-wide lock.
 */
package com.dormevan.cisdriver3.process.base;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class SingletonTaskBase<Params, Result> extends TaskBase<Params,Result> {

    private static Map<Class,SingletonTaskBase> _map = new HashMap<Class,SingletonTaskBase>();

    public SingletonTaskBase(Context context){
       super(context);
    }

    public static synchronized SingletonTaskBase getInstance(Class<? extends SingletonTaskBase> type, Context context){
       SingletonTaskBase instance = _map.get(type);
       if(instance==null){
          try  {
             // Uses whichever constructor the class reports first, so a subclass should declare a
             // single constructor that takes a Context. setAccessible lets that constructor be
             // private.
             Constructor<?> ctor = type.getDeclaredConstructors()[0];
             ctor.setAccessible(true);
             instance = (SingletonTaskBase)ctor.newInstance(context);
             _map.put(type, instance);
          } catch(Exception e){
             e.printStackTrace();
             System.err.println("Programming error: this should never happen: " + type);
          }
       }
       return instance;
    }

}
