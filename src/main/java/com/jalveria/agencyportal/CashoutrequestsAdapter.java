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
 * Rows come from countryInfoArrayList, which each filter run replaces, while
 * filtrcountryInfoArrayList keeps the unfiltered source.
 */
public class CashoutrequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    Context context;
    ArrayList<User> countryInfoArrayList;
    PlacesViewHolder placesViewHolder = null;
    ArrayList<User> filtrcountryInfoArrayList;
    ItemClickListener1 itemClickListener1;

    public CashoutrequestsAdapter(Context context, ArrayList<User> countryInfoArrayList, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.countryInfoArrayList = countryInfoArrayList;
        // Both fields start as the caller's list instance, so items the caller adds appear in both
        // until a filter replaces the displayed one.
        this.filtrcountryInfoArrayList = countryInfoArrayList;
        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent1, int viewType) {
        View v = LayoutInflater.from(parent1.getContext())
                .inflate(R.layout.singlecard, parent1, false);
        PlacesViewHolder placesViewHolder = new PlacesViewHolder(v, itemClickListener1);
        return placesViewHolder;
    }

    /**
     * Splits seconds into dd:hh:mm:ss. For example, 90061 gives "01:01:01:01", and days above 99
     * widen the first field.
     */
    private String calculate(Long duration) {
        Long day = duration / (24 * 60 * 60);
        Long hour = (duration % (24 * 60 * 60)) / 3600;
        Long mn = ((duration % (24 * 60 * 60)) % 3600) / 60;
        Long sec = ((duration % (24 * 60 * 60)) % 3600) % 60;
        return String.format("%02d" + ":" + "%02d" + ":" + "%02d" + ":" + "%02d", day, hour, mn, sec);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        placesViewHolder.txtlevel.setVisibility(View.GONE);
        String name = countryInfoArrayList.get(position).getFirstname()+"";
        placesViewHolder.txtuser.setText(name);

        Calendar cal = Calendar.getInstance();
        // The value is treated as seconds since the epoch. The L suffix keeps the multiply in
        // long, so 1,700,000,000 s becomes 1.7e12 ms without int overflow.
        cal.setTimeInMillis(countryInfoArrayList.get(position).getLevel()*1000L);
        // Formats the date in the device's default locale and time zone.
        String date = new SimpleDateFormat("MMMM d, yyyy").format(cal.getTime()) + "    Diamonds : ";

        placesViewHolder.txtlastmsg.setText(date+countryInfoArrayList.get(position).getDob());
        Picasso.get()
                .load(countryInfoArrayList.get(position).getThumb())
                .placeholder(R.drawable.appicon)
                .error(R.drawable.appicon)
                .into(placesViewHolder.imgchat);


    }


    @Override
    public int getItemCount() {
        return countryInfoArrayList.size();


    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the main thread, so the
        // list swap and the notify happen on the main thread.
        return new Filter() {


            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                countryInfoArrayList = (ArrayList<User>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new Filter.FilterResults();
                ArrayList<User> filteredArray = new ArrayList<User>();
                if (filtrcountryInfoArrayList == null) {
                    filtrcountryInfoArrayList = countryInfoArrayList;
                }
                // An empty or null constraint returns the whole unfiltered list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = filtrcountryInfoArrayList.size();
                    results.values = filtrcountryInfoArrayList;
                } else {
                    for (int i = 0; i < filtrcountryInfoArrayList.size(); i++) {
                        if (filtrcountryInfoArrayList.get(i).getStatus().equals(constraint.toString())) {
                            filteredArray.add(filtrcountryInfoArrayList.get(i));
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
    public int getItemViewType(int position1) {
        final int position = position1;
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView txtuser;
        TextView txtlastmsg, txtlevel;
        CircleImageView imgchat;
        View view;
        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(View v1, ItemClickListener1 itemClickListener1) {
            super(v1);
            this.itemClickListener1 = itemClickListener1;
            view = v1;
            imgchat = view.findViewById(R.id.imgmainuser);
            txtlastmsg = view.findViewById(R.id.txtage);
            txtuser = view.findViewById(R.id.txtname);
            txtlevel = view.findViewById(R.id.txtlevel);
            view.setOnLongClickListener(this);
        }


        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            itemClickListener1.onLongClicked(getAdapterPosition());
            return false;
        }
    }
}
