/*
 * Creates the DriverConnect, preferring a same-named class under the running app's package that
 * has a Context constructor, and otherwise the base class.
 */
package com.dormevan.cisdriver3.logic;

import android.content.Context;

import java.util.LinkedHashMap;

public class OverridableClassDef
{
    public static DriverConnect newDriverConnect(Context context)
    {
        LinkedHashMap<Class<?>, Object> paramMap = new LinkedHashMap<Class<?>, Object>();
        paramMap.put(Context.class, context);
        
        Object patchObj = OverrideClassHelper.getOverrideInstance(context, DriverConnect.class, paramMap);
        if (patchObj != null)
            return (DriverConnect) patchObj;
        else
            return new DriverConnect(context);
    }
}
