/*
 * Stand-in for com.github.florent37.expansionpanel.ExpansionHeader (the expansionpanel library is
 * not served). A plain FrameLayout; a click toggles the ExpansionLayout that follows it in the same
 * parent, and its first ImageView child (the indicator) turns 180 degrees while that is expanded.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ExpansionHeader extends FrameLayout {

	public ExpansionHeader(Context context) {
		super(context);
		init();
	}

	public ExpansionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpansionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpansionLayout layout = getExpansionLayout();
				if (layout != null) {
					layout.toggle();
					for (int i = 0; i < getChildCount(); i++) {
						if (getChildAt(i) instanceof ImageView) {
							getChildAt(i).setRotation(layout.isExpanded() ? 180 : 0);
							break;
						}
					}
				}
			}
		});
	}

	/** The first ExpansionLayout after this header in its parent, or null. */
	public ExpansionLayout getExpansionLayout() {
		if (!(getParent() instanceof ViewGroup))
			return null;
		ViewGroup parent = (ViewGroup) getParent();
		for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof ExpansionLayout)
				return (ExpansionLayout) parent.getChildAt(i);
		}
		return null;
	}
}
