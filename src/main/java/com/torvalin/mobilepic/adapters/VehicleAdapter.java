package com.torvalin.mobilepic.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.callbacks.OnVehicleSelectedListener;
import com.torvalin.mobilepic.networking.models.response.vehicle.VehicleModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Lists VehicleModel rows by plate number and narrows them by a case-insensitive search on that
 * plate.
 */
public class VehicleAdapter extends RecyclerView
        .Adapter<VehicleAdapter.ViewHolder> {
    private final List<VehicleModel> allEvents;
    private Context context;
    private OnVehicleSelectedListener onVehicleSelectedListener;
    private List<VehicleModel> events;

    public VehicleAdapter(List<VehicleModel> items, Context applicationContext, OnVehicleSelectedListener onVehicleSelectedListener) {
        events = items;
        // allEvents keeps the unfiltered list for resetting the search. It starts as the same
        // reference as events.
        allEvents = items;
        context = applicationContext;
        this.onVehicleSelectedListener = onVehicleSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicle_adaper_view, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
       final VehicleModel vehicleModel = events.get(position);
        if (vehicleModel != null) {
            // Only the name view is filled. The desc and date views keep their layout or recycled
            // text.
            holder.tv_event_name.setText(vehicleModel.VehiclePlateNumber);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the plate number reaches the listener, not the whole model.
                    onVehicleSelectedListener.onVehicleSelected(vehicleModel.VehiclePlateNumber);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tv_event_desc;
        public final TextView tv_event_name;
        public final TextView tv_program_date;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tv_event_desc = (TextView) view.findViewById(R.id.id_program_desc);
            tv_event_name = (TextView) view.findViewById(R.id.id_program_name);
            tv_program_date = (TextView) view.findViewById(R.id.tv_program_date);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + tv_event_name.getText() + "'";
        }
    }

    /**
     * An empty keyword restores every vehicle. A null keyword fails at isEmpty. The whole list is
     * redrawn after each call.
     */
    public void applySearchFilter(String keyword) {
        // Starting from allEvents keeps successive searches from narrowing one another.
        events = allEvents;
        if (!keyword.isEmpty()) {
            events = filterItems(keyword);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Substring match on the plate, ignoring case: plate "AB12CD" matches keyword "b1c". A null or
     * empty list gives no matches.
     */
    private List<VehicleModel> filterItems(String keyword) {
        List<VehicleModel> filterArray = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(events)) {
            for (VehicleModel vehicleResponseModel : events) {
                if (vehicleResponseModel.VehiclePlateNumber.toLowerCase().contains(keyword.toLowerCase())) {
                    filterArray.add(vehicleResponseModel);
                }
            }
        }
        return filterArray;
    }
}
