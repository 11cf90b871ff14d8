/*
 * Feeds a RecyclerView of users from shownList, binding each row's level, first name, a short
 * email prefix with a time span, and a thumbnail into a PlacesViewHolder built from the singlecard
 * layout. The Filter narrows shownList to users whose email starts with the typed text. It always
 * scans fullList, so successive searches do not compound, and an empty query restores the whole
 * list. Long presses on a row pass the adapter position to the ItemClickListener1 given to the
 * constructor, which every holder shares.
 */
package com.jalveria.agencyportal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PremiumUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Context context;
    ArrayList<User> shownList;
    ArrayList<User> fullList;
    /**
     * Holds the most recently bound holder; onBindViewHolder overwrites it on each call.
     */
    PlacesViewHolder placesViewHolder = null;
    ItemClickListener1 itemClickListener1;


    /**
     * Both lists start as the same reference. Filtering replaces only shownList, so
     * fullList keeps the full set that every new filter pass starts from.
     */
    public PremiumUsersAdapter(Context context,ArrayList<User> arrayList,ItemClickListener1 itemClickListener) {
        this.context = context;
        this.shownList = arrayList;
        fullList=arrayList;
        itemClickListener1=itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlecard, parent, false);

        return new PlacesViewHolder(view,itemClickListener1);
    }
    /**
     * Splits a number of seconds into days, hours, minutes and seconds, each zero-padded to at
     * least two digits. For example, 90061 gives 1 day with 3661 seconds left, then 1 hour with 61
     * seconds, then 1 minute and 1 second, so "01:01:01:01". Day counts past 99 print with more
     * digits.
     */
    private String calculate(Long duration) {
        Long days   = duration / (60*60*24);

        Long hours =  (duration %(60*60*24))/(60*60);
        Long minutes = (duration %(60*60*24))%(60*60)/60;
        Long seconds =  ((duration %(60*60*24))%(60*60))%60;

        return  String.format("%02d:%02d:%02d:%02d", days, hours, minutes, seconds);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder =  (PlacesViewHolder)holder;
        placesViewHolder.txtlevel.setText(shownList.get(position).getLevel()+"");
        placesViewHolder.txtuser.setText(shownList.get(position).getFirstname());
        // The dob value is parsed as a whole number of seconds and shown in calculate's format.
        // The email needs at least two characters for substring(0,2), and a non-numeric dob makes
        // parseLong throw.
        placesViewHolder.txtinfo.setText(shownList.get(position).getEmail().substring(0,2)+" end in "+calculate(Long.parseLong(shownList.get(position).getDob()))+" ago");
        // Picasso shows appicon while loading and when the thumbnail fails.
        Picasso.get().load(shownList.get(position).getThumb()).placeholder(R.drawable.appicon).error(R.drawable.appicon).into(placesViewHolder.imguser);
    }
    @Override
    public int getItemCount() {
        return shownList.size();
    }

    /**
     * Every position reports its own view type, so RecyclerView only reuses a holder for the same
     * position it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener{
        CircleImageView imguser;
        TextView txtuser, txtinfo, txtlevel;
        View view;
        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener) {
            super(itemView);
            itemClickListener1 = itemClickListener;
            view = itemView;
            imguser=view.findViewById(R.id.imgmainuser);
            txtinfo=view.findViewById(R.id.txtage);
            txtuser=view.findViewById(R.id.txtname);
            txtlevel=view.findViewById(R.id.txtlevel);
            view.setOnLongClickListener(this);
        }

        /**
         * Returning false leaves the long press unconsumed.
         */
        @Override
        public boolean onLongClick(View view) {
            itemClickListener1.onLongClicked(getAdapterPosition());
            return false;
        }
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values is always an ArrayList of User from performFiltering: either a new match
                // list or fullList itself.
                shownList = (ArrayList<User>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<User> filterList = new ArrayList<>();
                // Fallback so the scan has a list to read when fullList is null.
                if (fullList == null)
                    fullList = shownList;
                // Matching is a case-sensitive prefix test on the email, so "ab" keeps "abc@x" but
                // not "Abc@x". A null or empty constraint skips the scan and returns fullList
                // unchanged.
                if (constraint != null && constraint.length() != 0) {
                    for (int i = 0; i < fullList.size(); i++) {
                        if (fullList.get(i).getEmail().startsWith(constraint.toString())) {
                            filterList.add(fullList.get(i));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = fullList.size();
                    filterResults.values = fullList;
                }
                return filterResults;
            }
        };
    }

}
