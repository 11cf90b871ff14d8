/*
 * Shows live-stream records in a RecyclerView, one row per record with a thumbnail, title,
 * duration, and start and end dates, and filters them by a start-time range. shownList feeds the
 * rows and the totals, while fullList is the source the filter searches. Publishing a filter
 * result swaps shownList for the new list and leaves fullList as it is. gettime and getcount
 * summarise whatever shownList holds, so after a filter they cover only the kept records. Row taps
 * go through the holder to the supplied ItemClickListener1.
 */
package com.jalveria.agencyportal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    ItemClickListener1 itemClickListener1;
    Context context;
    ArrayList<Livesingle> shownList, fullList;
    /**
     * Holds the holder bound most recently. Only onBindViewHolder reads it, right after setting
     * it.
     */
    PlacesViewHolder placesViewHolder = null;


    /**
     * Both fields end up referring to the caller's list. shownList is what is shown and
     * gets replaced by filter results, while fullList stays as the full source
     * for filtering.
     */
    public LiveHistoryAdapter(Context context, ArrayList<Livesingle> shownList, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.shownList = shownList;
        this.fullList = shownList;
        this.itemClickListener1 = itemClickListener1;
    }

    /**
     * Same value as getItemCount, so after a filter it counts only the kept records.
     */
    public int getcount(){
        return shownList.size();
    }

    // Sum of all shown live durations, in seconds
    public long gettime(){
        long duration=0L;
        for (int i =0;i<shownList.size();i++){
         // Start and end are parsed for each record, and a non-numeric value throws
         // NumberFormatException. Example: start 1000 and end 4661 add 3661.
         duration = duration + (Long.parseLong(shownList.get(i).getEnd()) -  Long.parseLong(shownList.get(i).getStart()));
        }
        return duration;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleliverow, parent, false);
        // The holder forwards row clicks to the listener given to this adapter.
        return new PlacesViewHolder(v, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        Picasso.get().load(shownList.get(position).getImg()).placeholder(R.drawable.appicon).error(R.drawable.appicon).into(placesViewHolder.imgthumb);
        placesViewHolder.txttitle.setText(shownList.get(position).getTitle());
        // Worked example: a duration of 3661 gives 1 hour, and the 61 seconds left over give 1
        // minute and 1 second, shown as 01:01:01. Hours are not capped at 24, so 90000 shows as
        // 25:00:00.
        long duration = Long.parseLong(shownList.get(position).getEnd()) -  Long.parseLong(shownList.get(position).getStart());
        long hours = duration / (60 * 60);
        long minutes = (duration % (60 * 60)) / (60);
        long seconds = (duration % (60 * 60)) % (60);
        String finaltime =String.format("%02d:%02d:%02d",hours,minutes,seconds);
        placesViewHolder.txttime.setText("Duration " + finaltime);
        // Start and end are in seconds, hence the multiplication by 1000 for Date. The dates use
        // the device's default time zone.
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        String startdate = sdf2.format(new Date(Long.parseLong(shownList.get(position).getStart()) * 1000L));
        String enddate = sdf2.format(new Date(Long.parseLong(shownList.get(position).getEnd()) * 1000L));
        placesViewHolder.txtdate.setText(startdate);
        placesViewHolder.txtenddate.setText(enddate);
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // This replaces the reference, not the contents, so fullList keeps every record
                // for later filters.
                shownList = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }

            // Constraint is "minMillis,maxMillis"; keeps lives started inside that range
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList filterList = new ArrayList();
                if (fullList == null)
                    fullList = shownList;
                if (constraint != null && constraint.length() != 0) {
                    // The constraint must be exactly "min,max" in milliseconds. A missing part
                    // throws ArrayIndexOutOfBoundsException and a non-numeric one throws
                    // NumberFormatException.
                    Long min = Long.parseLong(constraint.toString().split(",")[0]);
                    Long max = Long.parseLong(constraint.toString().split(",")[1]);
                    for (int i = 0; i < fullList.size(); i++) {
                        // Start is stored in seconds, so it is scaled to milliseconds before the
                        // comparison.
                        Long startdatemili = Long.parseLong(fullList.get(i).getStart()) * 1000L;
                        // Both bounds are exclusive. With min 1000 and max 5000, a start of 1
                        // second (1000 ms) is dropped and a start of 2 seconds is kept.
                        if (startdatemili > min && startdatemili < max) {
                            filterList.add(fullList.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    // A null or empty constraint restores every record from fullList.
                    results.count = fullList.size();
                    results.values = fullList;
                }
                return results;
            }
        };
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView imgthumb;
        TextView txttitle, txttime,txtdate,txtenddate;
        View view;
        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1 = itemClickListener1;
            view = itemView;
            imgthumb = view.findViewById(R.id.img);
            txttime = view.findViewById(R.id.txttime);
            txttitle = view.findViewById(R.id.txttitle);
            txtdate = view.findViewById(R.id.txtdate);
            txtenddate = view.findViewById(R.id.txtenddate);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is updating,
            // and the listener receives that value as it is.
            itemClickListener1.onPositionClicked(view, getAdapterPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. onCreateViewHolder ignores the type and inflates the
        // same layout for all of them.
        return position;
    }
}
