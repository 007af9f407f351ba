/*
 * Stand-in for com.github.florent37.expansionpanel.ExpansionLayout (the expansionpanel library is
 * not served). A plain FrameLayout that shows its content when expanded and hides it when
 * collapsed; it starts collapsed, and a disabled layout stays as it is.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpansionLayout extends FrameLayout {
	private boolean expanded = false;

	public ExpansionLayout(Context context) {
		super(context);
	}

	public ExpansionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpansionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showContent();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void toggle() {
		setExpanded(!expanded);
	}

	private void setExpanded(boolean expand) {
		if (isEnabled() && expand != expanded) {
			expanded = expand;
			showContent();
		}
	}

	private void showContent() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
	}
}
