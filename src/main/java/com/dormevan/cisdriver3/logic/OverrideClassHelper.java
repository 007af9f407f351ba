package com.dormevan.cisdriver3.logic;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OverrideClassHelper
{
    private static final String DEFAULT_PACKAGE_NAME = "com.dormevan.cisdriver3";
    
    /**
     * Maps the default class name into the running app's package. With package "x.y",
     * com.dormevan.cisdriver3.logic.DriverConnect becomes x.y.logic.DriverConnect. Any failure,
     * including running under the default package, returns null.
     */
    public static Object getOverrideInstance(Context context, Class<?> defaultClassObj, LinkedHashMap<Class<?>, Object> paramMap)
    {
        try
        {
            String pkgName = context.getPackageName();
            if (pkgName.equals(DEFAULT_PACKAGE_NAME))
                throw new Exception("Create original class."); // returns null so the caller creates the original class

            String fullName = pkgName + defaultClassObj.getName().replaceAll(DEFAULT_PACKAGE_NAME, "");
            Class<?> clsObj = Class.forName(fullName);
            List<Object> args = new ArrayList<Object>();
            List<Class<?>> argTypes = new ArrayList<Class<?>>();
            // Constructor parameter order follows the insertion order of the LinkedHashMap. Keys
            // are classes, so each parameter type can appear only once.
            for(Class<?> paramClassObj : paramMap.keySet()) {
                Object valueObj = paramMap.get(paramClassObj);
                    
                argTypes.add(paramClassObj);
                args.add(valueObj);
            }
            
            Class<?>[] argTypeArray = argTypes.toArray(new Class<?>[argTypes.size()]);
            Constructor<?> constructor = clsObj.getDeclaredConstructor(argTypeArray);
            // Allows non-public constructors in the override class.
            constructor.setAccessible(true);
            Object obj = constructor.newInstance(args.toArray(new Object[args.size()]));
            return obj;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
