/*
 * Job legs are backed in a list: getView reuses or inflates a row, keeps a CompleteListViewHolder
 * in the view tag and hands it the leg to bind. Each bind fills job number, service, action, time
 * and a multi-line description, colours priority rows, draws a sort-order badge and opens the
 * row's action bar only for the leg held in lastSelectedLeg. The sort-order helper is rebuilt from
 * the list on every notifyDataSetChanged so badges follow the current contents. Instances come
 * from createNewInstance, which first asks OverrideClassHelper for a substitute object and builds
 * a plain adapter only when it gets null.
 */
package com.dormevan.cisdriver3.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.dialog.NavigationDialog;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.OverrideClassHelper;
import com.dormevan.cisdriver3.routing.SortOrderDisplayHelper;
import com.dormevan.cisdriver3.util.HtmlTextUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;

public class JobLegAdapter extends BaseAdapter {

	/**
	 * This is the default row layout; the three-argument constructor replaces it.
	 */
	int textViewResourceId = R.layout.list_jobs;
	OMSystem omsystem;

	/**
	 * Only the row whose leg is this same object, compared with ==, shows the action bar on bind.
	 * Any other leg, or null, hides it, and a change is seen only when rows are bound again.
	 */
	public OMLeg lastSelectedLeg = null;

	Context context;
	LayoutInflater inflater;
	int m_parts;
	/**
	 * The list is held by reference, so callers that change it should call notifyDataSetChanged so
	 * that the sort helper and the visible rows are rebuilt.
	 */
	protected ArrayList<OMLeg> objects;
	/**
	 * This is false by default, and while it is false setOrderNumberingTextView leaves every badge
	 * hidden, whatever the routing setting says.
	 */
	private boolean showSortNumber = false;

	protected SortOrderDisplayHelper<OMLeg>  sortOrderDisplayHelper;
	/**
	 * The constructor loads the OMSystem singleton, whose routing flag decides badge styling, and
	 * builds the sort helper from the given list.
	 */
	protected JobLegAdapter(Context context, ArrayList<OMLeg> objects) {
		this.context = context;

		omsystem=OMSystem.getInstance(context);

		this.objects = objects;
		this.sortOrderDisplayHelper = new SortOrderDisplayHelper<OMLeg>(null);
		initSortOrderDisplayHelper();
	}

	private void initSortOrderDisplayHelper()
	{
		this.sortOrderDisplayHelper = new SortOrderDisplayHelper<OMLeg>(objects);
	}

	/**
	 * The helper is rebuilt before the super call so that rows redrawn as a result read display
	 * numbers from the current list contents.
	 */
	@Override
	public void notifyDataSetChanged() {
		initSortOrderDisplayHelper();
		super.notifyDataSetChanged();
	}

	/**
	 * This returns true when routing is on, or when any leg has a non-zero display number. An
	 * empty list with routing off gives false.
	 */
	protected boolean showSortNumber()
	{
		if (this.omsystem.isEnableRouting())
		{
			return  true;
		}

		for (OMLeg leg : objects) {
			if (sortOrderDisplayHelper.getDisplayNumber(leg) != 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * It chains to the two-argument constructor first and then replaces the default row layout.
	 */
	protected JobLegAdapter(Context context, int textViewResourceId, ArrayList<OMLeg> objects) {

		this(context, objects);

		this.textViewResourceId = textViewResourceId;
	}

	protected Context getContext() {
		return context;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public OMLeg getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The leg is found by identity, not equals, so an equal but distinct object gives -1, as does
	 * a leg that is not in the list.
	 */
	public int getPosition(OMLeg leg) {

		for (int i = 0; i < objects.size(); i++) {
			OMLeg ae = objects.get(i);

			if (ae == leg)
				return i;
		}

		return -1;
	}

	/**
	 * The arguments go into a LinkedHashMap, which keeps insertion order, so the type keys follow
	 * the constructor's parameter order (Context, int, ArrayList) for the override lookup.
	 */
	public static JobLegAdapter createNewInstance(Context context, int textViewResourceId, ArrayList<OMLeg> objects) {

		LinkedHashMap<Class<?>, Object> constructorParams = new LinkedHashMap<Class<?>, Object>();
		constructorParams.put(Context.class, context);
		constructorParams.put(int.class, textViewResourceId);
		constructorParams.put(ArrayList.class, objects);

		Object overrideInstance = OverrideClassHelper.getOverrideInstance(context, JobLegAdapter.class, constructorParams);
		if (null != overrideInstance) return (JobLegAdapter)overrideInstance;

		return new JobLegAdapter(context, textViewResourceId, objects);

	}

	/**
	 * This does the same override lookup with the two-parameter signature (Context, ArrayList) and
	 * falls back to the matching constructor.
	 */
	public static JobLegAdapter createNewInstance(Context context, ArrayList<OMLeg> objects)
	{

		LinkedHashMap<Class<?>, Object> constructorParams = new LinkedHashMap<Class<?>, Object>();
		constructorParams.put(Context.class, context);
		constructorParams.put(ArrayList.class, objects);

		Object overrideInstance = OverrideClassHelper.getOverrideInstance(context, JobLegAdapter.class, constructorParams);
		if (null != overrideInstance) return (JobLegAdapter)overrideInstance;

		return new JobLegAdapter(context, objects);
	}


	void changeTextColor(View view, int color) {

		TextView textView = (TextView) view.findViewById(R.id.textViewJobNo);
		textView.setTextColor(color);
	}

	/**
	 * The result is OrangeRed when either the leg or its job is marked priority, and null
	 * otherwise, which setData turns into a transparent background. leg.job must not be null here.
	 */
	protected Integer getListItemBackgroundColor(final OMLeg leg) {

		if (leg.job.isPriority() || leg.isPriority()) {
			return getContext().getResources().getColor(R.color.OrangeRed);
		}

		return null;
	}

	/**
	 * The inflater is fetched once and kept. A recycled row supplies its holder through the tag,
	 * and a new row is inflated without a parent and given a fresh holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CompleteListViewHolder holder = null;

		if (this.inflater == null) {
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			convertView = inflater.inflate(textViewResourceId, null);
			holder = new CompleteListViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (CompleteListViewHolder) convertView.getTag();
		}

		OMLeg leg = getItem(position);

		holder.setData(leg);

		return convertView;
	}

	/**
	 * The holder is an inner class so it can read lastSelectedLeg and call the adapter's colour
	 * and badge helpers. The action-bar views may be absent from a layout, so they are
	 * null-checked.
	 */
	public class CompleteListViewHolder {

		View base;
		TextView jobNo;
		TextView service;
		TextView action;
		TextView time;
		TextView desc;
		TextView sortOrder;
		RelativeLayout actionbarPanel;
		Button navButton;
		Button actionButton;
		TextView actionbarText;
		OMLeg leg = null;

		/**
		 * Views are looked up once per row. The action bar starts hidden, and the action button
		 * gets its icon here because that icon never changes.
		 */
		public CompleteListViewHolder(View v) {

			this.base = v;
			this.jobNo = (TextView) v.findViewById(R.id.textViewJobNo);
			this.service = (TextView) v.findViewById(R.id.textViewService);
			this.action = (TextView) v.findViewById(R.id.textViewAction);
			this.time = (TextView) v.findViewById(R.id.textViewTime);
			this.desc = (TextView) v.findViewById(R.id.textViewDesc);
			this.sortOrder = (TextView) v.findViewById(R.id.textView_sortOrder);

			this.actionbarPanel = (RelativeLayout) v.findViewById(R.id.panel_actionbar);
			this.navButton = (Button) v.findViewById(R.id.button_navigation);
			this.actionButton = (Button) v.findViewById(R.id.button_action);
			this.actionbarText = (TextView) v.findViewById(R.id.textView_actionbarText);

			setDrawableLeft(this.actionButton, R.drawable.icon_box_35);

			if (null != this.actionbarPanel) {
				this.actionbarPanel.setVisibility(View.GONE);
			}
		}



		/**
		 * The background is set on every bind, as a colour or transparent, because a recycled row
		 * would otherwise keep the previous leg's priority colour.
		 */
		public void setData(OMLeg leg) {

			this.leg = leg;

			if (null != leg) {

				Integer color = getListItemBackgroundColor(leg);

				if (color != null) {
					this.base.setBackgroundColor(color);
				} else {
					this.base.setBackgroundColor(Color.TRANSPARENT);
				}

				this.jobNo.setText(leg.getJobNo() + "");

				// When the leg has no service code of its own, the job's service code is shown
				// instead.
				if (StringUtil.isBlank(leg.getServiceCode())) {
					this.service.setText(leg.job.getServiceCode());
				} else {
					this.service.setText(leg.getServiceCode());
				}

				this.action.setText(leg.getActionType());

				// A first leg shows the job's ready time and a second leg its deliver-by time. Any
				// other leg gets an empty time.
				String readyTimeOrDeliverBy = "";
				if (leg.isFirstLeg()) {
					readyTimeOrDeliverBy = leg.job.getReadyTime();
				} else if (leg.isSecondLeg()) {
					readyTimeOrDeliverBy = leg.job.getDeliverBy();
				}

				this.time.setText(readyTimeOrDeliverBy);

				// The description starts as "location: company", and the address, contact/phone,
				// connote and pinned references are each added on a new line only when not blank.
				// For example, connote 123 adds the line "Connote: 123".
				String description = leg.getLocation() + ": " + leg.getCompany();

				String address = "";

				address = StringUtil.join(" ", true, leg.getAddress1(), leg.getAddress2(), leg.getAddress3());

				if (StringUtils.isNotBlank(address)) {
					description += "\n" + address;
				}

				String clientContactPhone = StringUtil.join(" ", true, leg.getClientContact(), leg.getClientPhone());

				if (StringUtils.isNotBlank(clientContactPhone)) {
					description += "\n" + clientContactPhone;
				}

				if (StringUtils.isNotBlank(leg.getConNote())) {
					description += "\nConnote: " + leg.getConNote();
				}

				if (leg.isPinReferences() && StringUtils.isNotBlank(leg.getReferences())) {
					description += "\n" + leg.getReferences();
				}

				description = HtmlTextUtil.convertToPureText(description);

				desc.setText(description);

				setOrderNumberingTextView(leg, this.sortOrder);

				// Panel state and click listeners are reset on every bind, so a recycled row
				// neither keeps another leg's open bar nor acts on the wrong leg. The listeners
				// capture the leg passed to this call.
				if (null != this.actionbarPanel)
				{
					if (lastSelectedLeg == leg)
					{
						toggleActionBarPanel(true);
					}
					else
					{
						toggleActionBarPanel(false);
					}

					if (null != actionButton) {
						actionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A leg that is not completed opens the leg action screen, and a
								// completed one opens the detail screen of its job.
								if (!leg.isCompleted()) {
									DriverConnect.getInstance(getContext()).getFormController().startLegActionActivity(leg);
								} else {
									DriverConnect.getInstance(getContext()).getFormController().startJobDetailActivity(leg.job);
								}
							}
						});
					}

					if (null != navButton) {
						navButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NavigationDialog navigationDialog = new NavigationDialog(getContext());
								navigationDialog.showDialog(leg);
							}
						});
					}
				}

			}
		}

		/**
		 * This returns early when the row has no panel; otherwise it ends in the same state as the
		 * one-argument toggleActionBarPanel(show).
		 */
		public void toggleActionBarPanel(boolean show, boolean animation)
		{
			if (null == this.actionbarPanel)
				return;

			int fromHeight = this.actionbarPanel.getHeight();
			System.err.println(fromHeight + "");

			toggleActionBarPanel(show);
		}

		/**
		 * Showing reads this.leg, so setData must have run first; hiding does not need a leg. The
		 * animation listeners call this method once their animation ends.
		 */
		public void toggleActionBarPanel(boolean show)
		{
			if (null == this.actionbarPanel)
				return;

			if (show)
			{
				this.actionbarPanel.setVisibility(View.VISIBLE);

				String action = "";

				// The action button reads "Pickup" for pickup legs and "Deliver" for all others.
				if (leg.isPickupAction())
					action = "Pickup";
				else
					action = "Deliver";

				actionButton.setText(action);

				// A case-insensitive "W3W" location type gives a red W3W button with a hint text.
				// Any other type resets icon, text, colour and hint, which matters because rows
				// are reused.
				if (StringUtils.equalsIgnoreCase("W3W", leg.getLatLngType()))
				{
					setDrawableLeft(navButton, R.drawable.icon_what3words);
					navButton.setText("W3W");
					navButton.setTextColor(ContextCompat.getColor(this.base.getContext(), R.color.Red));

					actionbarText.setText("← Press to navigate");
					actionbarText.setTextColor(ContextCompat.getColor(this.base.getContext(), R.color.Red));
				}
				else
				{
					setDrawableLeft(navButton, R.drawable.icon_navigation_35);
					navButton.setText("NAV");
					navButton.setTextColor(ContextCompat.getColor(this.base.getContext(), R.color.Black));
					actionbarText.setText("");
				}
			}
			else
			{
				this.actionbarPanel.setVisibility(View.GONE);
			}
		}

		/**
		 * The bounds are set to 60x60 because setCompoundDrawables draws with the drawable's own
		 * bounds and does not size it.
		 */
		private void setDrawableLeft(Button btn, int res)
		{
			if (null == btn)
				return;

			Drawable dr = getContext().getResources().getDrawable(res);

			if (dr != null)
			{
				dr.setBounds(0, 0, 60, 60);
				btn.setCompoundDrawables(dr, null, null, null);
			}
		}

	}

	public boolean isShowSortNumber() {
		return showSortNumber;
	}

	/**
	 * The new value only affects rows bound afterwards, so call notifyDataSetChanged to redraw the
	 * visible ones.
	 */
	public void setShowSortNumber(boolean showSortNumber) {
		this.showSortNumber = showSortNumber;
	}

	private boolean shouldShowSortNumber()
	{
		if (this.omsystem.isEnableRouting())
		{
			return  true;
		}

		for (OMLeg leg : objects) {
			if (sortOrderDisplayHelper.getDisplayNumber(leg) != 0) {
				return true;
			}
		}

		return false;
	}



	/**
	 * The badge is hidden first and made visible only at the end, so every early return leaves it
	 * hidden. Completed legs never get one.
	 */
	protected void setOrderNumberingTextView(final OMLeg leg, final TextView orderNoLabel)
	{
		orderNoLabel.setVisibility(View.INVISIBLE);

		if (! showSortNumber || ! shouldShowSortNumber() || leg.isCompleted())
		{
			return;
		}

		String text = "";

		// Casual return legs always get a grey "C.RET" badge, whether or not routing is on.
		if (leg.isCasualReturnLeg()) {
			orderNoLabel.setBackgroundResource(R.drawable.shape_oval_grey);
			text = "C.RET";
		}
		else {
			int sequenceNo = sortOrderDisplayHelper.getDisplayNumber(leg);

			// With routing on, a positive number n shows "#n", a negative one such as -3 shows a
			// blue "#3↓", and zero shows a red " ? ".
			if (this.omsystem.isEnableRouting())
			{
				if (sequenceNo > 0)
				{
					text = "#" + sequenceNo;

					orderNoLabel.setBackgroundResource(R.drawable.shape_oval_purple);

					// Purple is kept only when a manual order exists; otherwise it is replaced by
					// green for an approved routing order or orange. leg.sortOrderInfo must not be
					// null here.
					if (leg.sortOrderInfo.getManualOrder() == null) {

						if (leg.sortOrderInfo.isApprovedRoutingOrder()) {
							orderNoLabel.setBackgroundResource(R.drawable.shape_oval_green);
						} else {
							orderNoLabel.setBackgroundResource(R.drawable.shape_oval_orange);
						}

					}
				}
				else if (sequenceNo < 0)
				{
					orderNoLabel.setBackgroundResource(R.drawable.shape_oval_blue);

					text = "#" + Math.abs(sequenceNo) + "\u2193";
				}
				else
				{
					text =" ? ";

					orderNoLabel.setBackgroundResource(R.drawable.shape_oval_red);
				}


			} else {

				// With routing off, any non-zero number shows green, so -2 appears as "#-2"; zero
				// shows a red "?".
				if (sequenceNo != 0) {
					text = "#" + sequenceNo;
					orderNoLabel.setBackgroundResource(R.drawable.shape_oval_green);
				} else {
					orderNoLabel.setBackgroundResource(R.drawable.shape_oval_red);
					text = "?";
				}
			}
		}

		orderNoLabel.setText(text);

		orderNoLabel.setVisibility(View.VISIBLE);
	}


}
