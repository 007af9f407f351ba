/*
 * Lists a leg's barcodes, or any supplied barcode list, as rows that show the value, item count,
 * weight and a status icon. getView reuses row views through a holder stored in the view tag. The
 * holder picks the icon, and whether the lower panel shows, from the barcode's own leg and that
 * job's scan mode. The adapter keeps the list by reference from the leg or the caller. The plain
 * notifyDataSetChanged re-reads the list from the leg when one was given; otherwise a new list has
 * to be passed to the overload.
 */
package com.dormevan.cisdriver3.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.barcode.BarcodeManager;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;

import java.util.ArrayList;
import java.util.List;

public class BarcodeScanAdapter extends BaseAdapter {
    static final int LIST_LAYOUT_ID = R.layout.list_barcode_scan;

    final Context context;
    final LayoutInflater inflater;
    final OMLeg leg;
    /**
     * Assigned directly in both constructors and not copied, so any change to the source list
     * appears after the next notify call.
     */
    List<OMBarcode> objects = new ArrayList<>();

    public BarcodeScanAdapter(Context context, OMLeg leg) {
        this.context = context;
        this.leg = leg;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        objects = leg.getBarcodes();
    }
    public BarcodeScanAdapter(Context context, List<OMBarcode> list) {
        this.context = context;
        // With no leg, the plain notifyDataSetChanged keeps drawing the current list and does not
        // reload it.
        this.leg = null;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objects = list;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public OMBarcode getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a given id can point at a different barcode once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OMBarcode item = getItem(position);
        CompleteListViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(LIST_LAYOUT_ID, null);

            holder = new CompleteListViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder = (CompleteListViewHolder)convertView.getTag();

        holder.setData(item);

        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        // Re-fetches from the leg so that a list the leg has replaced is picked up; without a leg,
        // only the existing reference is redrawn.
        if (leg != null)
            objects = leg.getBarcodes();
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<OMBarcode> list) {
        // Swaps in a new list, which a list-based adapter needs because it has no leg to reload
        // from.
        objects = list;
        super.notifyDataSetChanged();
    }

    class CompleteListViewHolder{
        TextView barcodeTextView;
        TextView itemsTextView;
        TextView weightTextView;
        ImageView barcodeScanStatusImageView;
        RelativeLayout lowerPanel;
        public CompleteListViewHolder(View base){
            barcodeTextView = (TextView)base.findViewById(R.id.textView_barcode);
            barcodeScanStatusImageView = (ImageView)base.findViewById(R.id.imageView_barcodeScanStatus);
            itemsTextView = (TextView)base.findViewById(R.id.textView_items);
            weightTextView = (TextView)base.findViewById(R.id.textView_weight);
            lowerPanel = (RelativeLayout) base.findViewById(R.id.relativeLayout_lowerPanel);
        }
        public void setData(OMBarcode barcode){
            barcodeTextView.setText(barcode.getBarcodeValue());

            itemsTextView.setText(String.valueOf(barcode.getItems()));
            // The weight is truncated, not rounded: 2.9 shows as 2.
            weightTextView.setText(String.valueOf((int)barcode.getWeight()));

            // Each branch sets both the icon and the panel visibility, because a reused holder
            // would otherwise keep the previous row's state.
            OMLeg barcodeLeg = barcode.getLeg();
            if (barcodeLeg != null) {
                // Stock-control rows show a tick or a cross depending on whether this barcode's
                // scan is complete for its leg, and hide the lower panel.
                if (barcodeLeg.job.getScanMode() == OMJob.ScanModes.StockControl){
                    if(barcode.isScanCompleted(barcodeLeg))
                        barcodeScanStatusImageView.setImageResource(R.drawable.icons8_ok_96);
                    else
                        barcodeScanStatusImageView.setImageResource(R.drawable.icons8_cancel_96);

                    lowerPanel.setVisibility(View.GONE);
                }else if (barcodeLeg.job.getScanMode() == OMJob.ScanModes.MAWB){
                    barcodeScanStatusImageView.setImageResource(R.drawable.icons8_ok_96);
                    lowerPanel.setVisibility(View.GONE);
                }else{
                    barcodeScanStatusImageView.setImageResource(R.drawable.icons8_ok_96);
                    lowerPanel.setVisibility(View.VISIBLE);
                }
            }else{
                // Barcodes with no leg get a plus icon when BarcodeManager reports them as newly
                // added.
                if (BarcodeManager.isNewlyAddedBarcode(barcode)) {
                    barcodeScanStatusImageView.setImageResource(R.drawable.icons8_plus_80);
                    lowerPanel.setVisibility(View.GONE);
                } else {
                    barcodeScanStatusImageView.setImageResource(R.drawable.icons8_ok_96);
                    lowerPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
