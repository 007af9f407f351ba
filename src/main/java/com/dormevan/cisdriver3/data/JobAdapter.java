/*
 * Shows jobs as list rows with the job number, service code, date and ready time, plus a from/to
 * route built from the job's first two legs. getView inflates a row once and reuses it through a
 * holder kept in the view tag.
 */
package com.dormevan.cisdriver3.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;

import java.util.ArrayList;

public class JobAdapter extends BaseAdapter {

    int textViewResourceId = R.layout.list_jobs;
    LayoutInflater inflater;
    Context context;
    private ArrayList<OMJob> objects;

    public JobAdapter(Context context, ArrayList<OMJob> objects) {
        this.context = context;
        this.objects = objects;
    }
    public Context getContext() {return context;}

    public int getCount() {return objects.size();}

    public OMJob getItem(int index) {return objects.get(index);}

    public long getItemId(int index) {return index;}

    public View getView(int position, View convertView, ViewGroup parent) {
        // Created on the first getView call, since the constructor does not set it.
        if(inflater == null)
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        CompleteListViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(textViewResourceId, null);
            holder = new CompleteListViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder = (CompleteListViewHolder)convertView.getTag();

        holder.setData(getItem(position));

        return convertView;
    }

    class CompleteListViewHolder {
        View base;
        TextView jobNo;
        TextView service;
        TextView action;
        TextView time;
        TextView desc;

        public CompleteListViewHolder(View base){
            this.base = base;
            jobNo   = (TextView) base.findViewById(R.id.textViewJobNo);
            service = (TextView) base.findViewById(R.id.textViewService);
            action  = (TextView) base.findViewById(R.id.textViewAction);
            time    = (TextView) base.findViewById(R.id.textViewTime);
            desc    = (TextView) base.findViewById(R.id.textViewDesc);
        }
        public void setData(OMJob job){
            // A null job leaves every field untouched, so a reused row keeps showing the job it
            // held before.
            if (job != null) {
                // Appending an empty string turns the job number into text.
                jobNo.setText(job.getJobNo() + "");
                service.setText(job.getServiceCode());
                // Cleared on every bind so a reused row never shows an old action.
                action.setText("");
                time.setText(job.getJobDate()+" "+job.getReadyTime());
                String route = "";
                // Leg 0 gives the origin and leg 1 the destination; locations A and B give
                // "FROM:\tA  →  B". If only leg 1 exists, the text starts with the arrow, and if
                // neither exists the text is empty.
                OMLeg leg = job.getLeg(0);
                if (leg != null)
                    route = "FROM:\t" + leg.getLocation();
                leg = job.getLeg(1);
                if (leg != null)
                    route += "  \u2192  "+leg.getLocation();

                desc.setText(route);
            }
        }
    }
}
