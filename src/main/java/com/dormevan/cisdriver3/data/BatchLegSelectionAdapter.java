/*
 * Adds multi-selection to the job-leg list: a set of row positions records which legs are chosen,
 * and getView highlights those rows after filling them through the inherited holder. Callers
 * toggle or set selection by index and read the chosen legs back with getSelectedLegs, which walks
 * the list in order.
 */
package com.dormevan.cisdriver3.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMLeg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BatchLegSelectionAdapter extends JobLegAdapter {

    /**
     * Keyed by position, not by leg, so after items are added or removed a stored index refers to
     * whichever leg now sits at that position.
     */
    Set<Integer> selected = new HashSet<>(); // track the position index of selected legs

    public BatchLegSelectionAdapter(Context context, int resource, ArrayList<OMLeg> objects) {
        super(context, resource, objects);
    }

    protected BatchLegSelectionAdapter(Context context, ArrayList<OMLeg> objects) {
        super(context, objects);
    }

    public List<OMLeg> getSelectedLegs() {
        List<OMLeg> list = new ArrayList<>();
        // The output keeps list order, and null entries are skipped even when their index is
        // selected; for example, a selection of {2,0} returns leg 0 and then leg 2.
        for(int idx = 0; idx < objects.size(); idx++) {
            OMLeg leg = objects.get(idx);
            if(leg != null && isSelected(idx))
                list.add(leg);
        }
        return list;
    }

    public OMLeg getLeg(int index) {
        return objects.get(index);
    }

    public List<OMLeg> getLegs() {
        return objects;
    }

    public boolean toggleSelected(int index) {
        // Returns the new state, so true means the row is now selected.
        return setSelected(index, ! isSelected(index) );
    }

    public boolean setSelected(int index, boolean select) {
        // Adding an index already present or removing one that is absent leaves the set unchanged,
        // so repeated calls have no further effect.
        if(select)
            selected.add(index);
        else
            selected.remove(index);

        return select;
    }

    public boolean isSelected(int index) {
        if(selected.contains(index))
            return true;
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created lazily from the adapter context on the first draw.
        if(inflater == null)
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        BatchLegSelectionViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(textViewResourceId, null);

            holder = new BatchLegSelectionViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder = (BatchLegSelectionViewHolder)convertView.getTag();

        holder.setData(getItem(position));

        // Set on every bind because a reused view keeps the background of the row it last showed.
        if (isSelected(position)) {
            holder.setHighlightBackgroundColor(true);
        } else {
            holder.setHighlightBackgroundColor(false);
        }

        return convertView;
    }

    public class BatchLegSelectionViewHolder extends JobLegAdapter.CompleteListViewHolder {
        /**
         * Stored only so the highlight log line can name the job number and leg id.
         */
        OMLeg leg = null;

        public BatchLegSelectionViewHolder(View base) {
            super(base);
        }

        public void setHighlightBackgroundColor(boolean selected) {
            if (selected) {
                Integer color = ContextCompat.getColor(BatchLegSelectionAdapter.this.context, R.color.Gold);
                base.setBackgroundColor(color);
                if (leg != null)
                    System.err.println("selected leg: " + leg.getJobNo() + "/" + leg.getLegId());
            } else {
                base.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void setData(OMLeg leg) {
            this.leg =leg;
            super.setData(leg);
        }
    }

}
