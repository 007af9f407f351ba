/*
 * Routing addresses are listed so that each row pairs the original address with its geocoded
 * result, a status icon, and the job number, action and leg id of the linked leg. refreshData
 * swaps in a new list and redraws the rows. getView reuses the tagged holder of a recycled row or
 * inflates a new one, and then binds the item.
 */
package com.dormevan.cisdriver3.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.RoutingAddress;

import java.util.ArrayList;
import java.util.List;

public class RoutingAddressAdapter extends BaseAdapter {

	static final int LIST_LAYOUT_ID = R.layout.list_routing_parsed_address;

	Context context;
	/**
	 * The list starts empty so that getCount is 0 before the first refreshData.
	 */
	List<RoutingAddress> objects = new ArrayList<RoutingAddress>();
	LayoutInflater inflater = null;

	public RoutingAddressAdapter(Context c) {
		this.context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	/**
	 * The list is replaced by reference, not copied. It must not be null, since getCount calls
	 * size on it.
	 */
	public void refreshData(List<RoutingAddress> items) {
		this.objects = items;
		notifyDataSetChanged();
	}

	@Override
	public RoutingAddress getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CompleteListViewHolder holder = null;

		RoutingAddress item = getItem(position);

		if (convertView != null) {
			holder = (CompleteListViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(LIST_LAYOUT_ID, null);
			holder = new CompleteListViewHolder(convertView);
			convertView.setTag(holder);
		}

		holder.setData(item);

		return convertView;
	}

	class CompleteListViewHolder {

		TextView originalAddressTextView;
		TextView parsedAddressTextView;
		TextView jobNoTextView;
		TextView legIdTextView;
		TextView actionTextView;

		ImageView addressStatusImageView;

		/**
		 * This holds the parsed-address view's colour as inflated, so it can be restored after a
		 * reused row has shown the red error colour.
		 */
		int defaultTextColor = 0;

		public CompleteListViewHolder(View v) {

			this.jobNoTextView = (TextView) v.findViewById(R.id.textView_jobNo);
			this.actionTextView = (TextView) v.findViewById(R.id.textView_action);
			this.legIdTextView = (TextView) v.findViewById(R.id.textView_legId);

			this.addressStatusImageView = (ImageView) v.findViewById(R.id.imageView_addressStatus);
			this.originalAddressTextView = (TextView) v.findViewById(R.id.textView_originalAddress);
			this.parsedAddressTextView = (TextView) v.findViewById(R.id.textView_parsedAddress);

			this.defaultTextColor = this.parsedAddressTextView.getTextColors().getDefaultColor();
		}



		public void setData(final RoutingAddress address) {

			this.originalAddressTextView.setText(address.getOriginalAddress());

			// setting order info text
			if (address.getLeg() != null && address.getLeg().job != null) {
				jobNoTextView.setText(address.getLeg().job.getJobNo() + "");
				actionTextView.setText(address.getLeg().getActionType());
				legIdTextView.setText(address.getLeg().getLegId() + "");
			} else {
				jobNoTextView.setText("");
				actionTextView.setText("");
				legIdTextView.setText("");
			}

			// A null lat/lng means the address was not resolved and gets a cross icon with a red
			// message. Otherwise a tick and the bracketed resolved address are shown, with the
			// default colour restored.
			if (address.getLatlng() == null) {
				addressStatusImageView.setImageResource(R.drawable.icon_close_delete);
				parsedAddressTextView.setText("(This address is unrecognisable.)");
				parsedAddressTextView.setTextColor(Color.RED);

			}
			else {

				addressStatusImageView.setImageResource(R.drawable.icon_check);
				parsedAddressTextView.setText("(" + address.getGoogleAddress() + ")");
				parsedAddressTextView.setTextColor(this.defaultTextColor);
			}
		}
	}
}
