/*
 * Describes a notification to show the user: a title, content, a timeout, which buttons to offer
 * and which application action follows.
 */
package com.dormevan.cisdriver3.domain;

public class SystemNotification {

	public enum ApplicationActions {
		None,
		Exit,
		ExitAndReboot,
		Logoff,
        SendSystemLogs
	}
	
	public enum Buttons {
		Ok,
		YesNo
	}
	
	/**
	 * Defaults are a single Ok button and no application action; both can be changed only through
	 * the setters.
	 */
	ApplicationActions applicationAction = ApplicationActions.None;
	Buttons buttons = Buttons.Ok;

    String title;
    String content;
    int timeOut;

	public SystemNotification(String title, String content) {
		this.title = title;
		this.content = content;
		// The two-argument form stores a timeout of 0, while the three-argument form takes the
		// caller's value unchanged.
		this.timeOut = 0;
	}
	public SystemNotification(String title, String content, int timeOut) {
		this.title = title;
		this.content = content;
		this.timeOut = timeOut;
	}


	public ApplicationActions getApplicationAction() {
		return applicationAction;
	}

	public void setApplicationAction(ApplicationActions applicationAction) {
		this.applicationAction = applicationAction;
	}

	public Buttons getButtons() {
		return buttons;
	}

	public void setButtons(Buttons buttons) {
		this.buttons = buttons;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
}
