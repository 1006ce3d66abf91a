/*
 * Shows vehicles by plate number and filters them with a case-insensitive substring search over
 * that plate. A click on a row reports only the plate number to the OnVehicleSelectedListener.
 * Filtering swaps the displayed list and calls notifyDataSetChanged, which rebinds every row from
 * the new list.
 */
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

public class VehicleAdapter extends RecyclerView
        .Adapter<VehicleAdapter.ViewHolder> {
    private final List<VehicleModel> allVehicles;
    private Context context;
    private OnVehicleSelectedListener onVehicleSelectedListener;
    private List<VehicleModel> vehicles;

    /**
     * The list is kept by reference, not copied, so later edits by the caller to that list are
     * seen by the adapter.
     */
    public VehicleAdapter(List<VehicleModel> items, Context applicationContext, OnVehicleSelectedListener onVehicleSelectedListener) {
        vehicles = items;
        // allVehicles keeps the unfiltered list for resetting the search. It starts as the same
        // reference as vehicles.
        allVehicles = items;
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
       // A null model is skipped, so a recycled row keeps its previous text and click handler.
       final VehicleModel vehicleModel = vehicles.get(position);
        if (vehicleModel != null) {
            holder.tv_vehicle_name.setText(vehicleModel.VehiclePlateNumber);
            // The listener is set on mView, the whole row, so a tap anywhere in it selects the
            // vehicle.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVehicleSelectedListener.onVehicleSelected(vehicleModel.VehiclePlateNumber);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return vehicles == null ? 0 : vehicles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tv_vehicle_desc;
        public final TextView tv_vehicle_name;
        public final TextView tv_program_date;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tv_vehicle_desc = (TextView) view.findViewById(R.id.id_program_desc);
            tv_vehicle_name = (TextView) view.findViewById(R.id.id_program_name);
            tv_program_date = (TextView) view.findViewById(R.id.tv_program_date);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + tv_vehicle_name.getText() + "'";
        }
    }

    public void applySearchFilter(String keyword) {
        // Starting from allVehicles keeps successive searches from narrowing one another.
        vehicles = allVehicles;
        // The keyword must not be null; an empty string shows every vehicle.
        if (!keyword.isEmpty()) {
            vehicles = filterItems(keyword);
        }
        this.notifyDataSetChanged();
    }

    private List<VehicleModel> filterItems(String keyword) {
        List<VehicleModel> filterArray = new ArrayList<>();
        // At this point vehicles is allVehicles, so for keyword "ab" a plate "AB-123" matches and
        // "XY-999" does not; a null or empty list gives an empty result.
        if (CollectionUtils.isNotEmpty(vehicles)) {
            for (VehicleModel vehicleModel : vehicles) {
                if (vehicleModel.VehiclePlateNumber.toLowerCase().contains(keyword.toLowerCase())) {
                    filterArray.add(vehicleModel);
                }
            }
        }
        return filterArray;
    }
}
