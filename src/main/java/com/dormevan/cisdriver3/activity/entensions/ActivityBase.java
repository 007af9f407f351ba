/*
 * Holds what each screen helper here shares: the view it manages, its context, and the
 * DriverConnect instance looked up once at construction, through which subclasses reach the form
 * controller.
 */
package com.dormevan.cisdriver3.activity.entensions;

import android.content.Context;
import android.view.View;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;

public class ActivityBase {

	protected final DriverConnect driverConnect;
	protected View view;
	protected final Context context;
	
	public ActivityBase(View contextualView, Context context) {
		this.view = contextualView;
		this.context = context;
		this.driverConnect = DriverConnect.getInstance(context);
	}

	
	protected FormController getFormController() {
		return driverConnect.getFormController();
	}
	
}
