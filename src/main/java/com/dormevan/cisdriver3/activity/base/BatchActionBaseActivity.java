/*
 * Lets callers obtain the list of legs a screen acts on.
 */
package com.dormevan.cisdriver3.activity.base;

import com.dormevan.cisdriver3.domain.OMLeg;

import java.util.List;

public interface BatchActionBaseActivity
{
    List<OMLeg> getLegs();
}
