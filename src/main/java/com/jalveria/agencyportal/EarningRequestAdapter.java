/*
 * Binds EarningRequest items to rows of the singlehost layout, showing the name, agency, status
 * and a thumbnail loaded by Picasso. It narrows the displayed items through a Filter. The adapter
 * and the filter share shownList and fullList: onBindViewHolder and getItemCount read shownList,
 * performFiltering reads fullList, and publishResults swaps in the new list and redraws every row.
 * A tap on a row opens SingleProfileActivity with that row's item, and a long press goes to the
 * ItemClickListener1 given to the constructor.
 */
package com.jalveria.agencyportal;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Shows EarningRequest rows and filters them by name. shownList is what is displayed,
 * and fullList is the source each filter pass reads from.
 */
public class EarningRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Context context;
    ArrayList<EarningRequest> shownList;
    ArrayList<EarningRequest> fullList;
    /**
     * Holds only the most recently bound holder, since every onBindViewHolder call overwrites it,
     * so it does not stand for any particular row.
     */
    PlacesViewHolder placesViewHolder = null;
    ItemClickListener1 itemClickListener1;

    public EarningRequestAdapter(Context context, ArrayList<EarningRequest> shownList,
                                 ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.shownList = shownList;
        // Both fields start as the same list. Publishing a filter result replaces only
        // shownList, so the full set stays available for the next pass.
        this.fullList = shownList;
        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlehost, parent, false);
        return new PlacesViewHolder(v, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns PlacesViewHolder.
        placesViewHolder = (PlacesViewHolder) holder;
        placesViewHolder.txtuser.setText(shownList.get(position).getName());
        placesViewHolder.txtinfo.setText("Agency " + shownList.get(position).getAgency());
        placesViewHolder.txtstatus.setText("Request " + shownList.get(position).getStatus());
        // The app icon shows while the thumbnail loads and stays in place if loading fails.
        Picasso.get().load(shownList.get(position).getThumb()).placeholder(R.drawable.appicon)
                .error(R.drawable.appicon).into(placesViewHolder.imguser);

        // A new listener is set on every bind. It captures this position but reads the shownList
        // field only when the tap happens, so it sends whichever item sits at that index in the
        // list displayed at that moment.
        placesViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SingleProfileActivity.class)
                        .putExtra("request", shownList.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The unchecked cast holds because both branches of performFiltering store an
                // ArrayList of EarningRequest in values.
                shownList = (ArrayList<EarningRequest>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<EarningRequest> filterList = new ArrayList<>();
                // When the source list is null, the currently displayed list becomes the source.
                if (fullList == null)
                    fullList = shownList;
                if (constraint != null && constraint.length() != 0) {
                    // A constraint of "search,ann" keeps names containing "ann" in any case, such
                    // as "Joanna", and "search," keeps every item. Any other non-empty constraint
                    // keeps every item. The limit -1 keeps an empty search text after the comma.
                    String[] str = constraint.toString().split(",", -1);
                    for (int i = 0; i < fullList.size(); i++) {
                        String matchname = fullList.get(i).getName().toLowerCase();
                        if (str[0].equals("search")) {
                            if (matchname.contains(str[1].toLowerCase()))
                                filterList.add(fullList.get(i));
                        } else
                            filterList.add(fullList.get(i));
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    // An empty or null constraint publishes fullList itself rather than a copy, so
                    // afterwards shownList and fullList are the same object again.
                    filterResults.count = fullList.size();
                    filterResults.values = fullList;
                }
                return filterResults;
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so onCreateViewHolder receives the position as
        // viewType, and a recycled holder is only handed back for the same position.
        return position;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * contents. It also forwards long presses to the listener.
     */
    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView txtuser, txtinfo, txtstatus;
        CircleImageView imguser;
        View view;
        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(View view, ItemClickListener1 itemClickListener1) {
            super(view);
            this.itemClickListener1 = itemClickListener1;
            this.view = view;
            imguser = this.view.findViewById(R.id.img);
            txtinfo = this.view.findViewById(R.id.txtagency);
            txtuser = this.view.findViewById(R.id.txtname);
            txtstatus = this.view.findViewById(R.id.txtstatus);
            this.view.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is updating,
            // and that value is passed on unchanged. Returning false leaves the long click
            // unconsumed.
            itemClickListener1.onLongClicked(getAdapterPosition());
            return false;
        }
    }
}
