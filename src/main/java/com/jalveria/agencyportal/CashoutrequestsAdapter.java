/*
 * Binds cashout requests to "singlecard" rows and filters them by exact status match. The list
 * given to the constructor is the same object the caller keeps filling, so each filter run reads
 * the caller's current records. performFiltering builds its result on a worker thread, and
 * publishResults swaps it in on the main thread. Long-presses on a row report its adapter position
 * to the ItemClickListener1 given at construction.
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
import java.util.Calendar;

/**
 * Rows come from shownList, which each filter run replaces, while
 * fullList keeps the unfiltered source.
 */
public class CashoutrequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    Context context;
    ArrayList<User> shownList;
    /**
     * Holds only the holder bound most recently; each bind overwrites it.
     */
    PlacesViewHolder placesViewHolder = null;
    ArrayList<User> fullList;
    ItemClickListener1 itemClickListener1;

    public CashoutrequestsAdapter(Context context, ArrayList<User> shownList, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.shownList = shownList;
        // The same object as shownList here, not a copy, so records the caller adds later show up
        // in the next filter run.
        this.fullList = shownList;
        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlecard, parent, false);
        return new PlacesViewHolder(v, itemClickListener1);
    }

    private String calculate(Long duration) {
        Long day = duration / (24 * 60 * 60);
        Long hour = (duration % (24 * 60 * 60)) / 3600;
        Long mn = ((duration % (24 * 60 * 60)) % 3600) / 60;
        Long sec = ((duration % (24 * 60 * 60)) % 3600) % 60;
        return String.format("%02d:%02d:%02d:%02d", day, hour, mn, sec);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        // The level text is hidden in every row.
        placesViewHolder.txtlevel.setVisibility(View.GONE);
        String name = shownList.get(position).getFirstname()+"";
        placesViewHolder.txtuser.setText(name);

        Calendar cal = Calendar.getInstance();
        // The stored value is treated as seconds and scaled to milliseconds for Calendar; for
        // example, 90 becomes 90000.
        cal.setTimeInMillis(shownList.get(position).getLevel()*1000L);
        // The single-argument SimpleDateFormat uses the default locale, so month names follow the
        // device language.
        String date = new SimpleDateFormat("MMMM d, yyyy").format(cal.getTime()) + "    Diamonds : ";

        placesViewHolder.txtinfo.setText(date+shownList.get(position).getDob());
        // Picasso loads the thumbnail asynchronously and shows the app icon both while loading and
        // when loading fails.
        Picasso.get()
                .load(shownList.get(position).getThumb())
                .placeholder(R.drawable.appicon)
                .error(R.drawable.appicon)
                .into(placesViewHolder.imguser);


    }


    @Override
    public int getItemCount() {
        // Counts the shown list, so after a filter run this is the number of matching requests.
        return shownList.size();


    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; the state it changes lives in the adapter's fields,
        // so successive filters share fullList.
        return new Filter() {


            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // For an empty constraint this is fullList itself, so the adapter again shows the
                // caller's own list; otherwise it shows a fresh copy.
                shownList = (ArrayList<User>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new Filter.FilterResults();
                ArrayList<User> filteredArray = new ArrayList<User>();
                if (fullList == null) {
                    fullList = shownList;
                }
                // A null or empty constraint returns every record unfiltered.
                if (constraint == null || constraint.length() == 0) {
                    results.count = fullList.size();
                    results.values = fullList;
                } else {
                    for (int i = 0; i < fullList.size(); i++) {
                        // Case-sensitive exact match, so a status of "Pending" would not pass the
                        // filter "pending".
                        if (fullList.get(i).getStatus().equals(constraint.toString())) {
                            filteredArray.add(fullList.get(i));
                        }

                    }
                    results.count = filteredArray.size();
                    results.values = filteredArray;

                }
                return results;
            }

        };
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView txtuser;
        TextView txtinfo, txtlevel;
        CircleImageView imguser;
        View view;
        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1 = itemClickListener1;
            view = itemView;
            imguser = view.findViewById(R.id.imgmainuser);
            txtinfo = view.findViewById(R.id.txtage);
            txtuser = view.findViewById(R.id.txtname);
            txtlevel = view.findViewById(R.id.txtlevel);
            // Only long presses are wired; plain taps get no listener here, so onPositionClicked
            // is not reached through this holder.
            view.setOnLongClickListener(this);
        }


        @Override
        public boolean onLongClick(View v) {
            itemClickListener1.onLongClicked(getAdapterPosition());
            // Returning false leaves the long press unconsumed, so the view's other long-click
            // handling still runs.
            return false;
        }
    }
}
