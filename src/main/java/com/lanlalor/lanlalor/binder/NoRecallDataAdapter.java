/*
 * Shows one notice row, once enabled with setShow, telling the user there is no recall data. It
 * reuses the view_problem layout and fills it with fixed strings instead of a Problem. At bind
 * time it also reads the current car from the AccountRepository singleton and shows the car's
 * company and model beneath the text when that name is not blank.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.shop.AccountRepository;

public class NoRecallDataAdapter extends DataBinder<NoRecallDataAdapter.NoRecallDataViewHolder> {
    private boolean visible = false;


    public NoRecallDataAdapter(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public NoRecallDataViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_problem, parent, false);
        return new NoRecallDataViewHolder(view);
    }

    @Override
    public void bindViewHolder(NoRecallDataViewHolder holder, int position) {
        Context context = holder.titleView.getContext();
        // Read on each bind, so the model line follows whatever car the repository holds when the
        // row is drawn.
        Car car = AccountRepository.getInstance().getMyCar();

        holder.titleView.setText(context.getString(R.string.text_title_no_recall_data));
        holder.descriptionView.setText(context.getString(R.string.text_description_no_recall_data));

        // Both outer branches set visibility explicitly because a recycled holder may still show
        // the line from an earlier bind.
        if (car != null) {
            // Example: company "" and model "" give " ", which trims to empty and hides the line.
            // Company "A" and model "B" give "A B", which is shown.
            String modelName = car.getCompany() + " " + car.getModel();
            if (!TextUtils.isEmpty(modelName.trim())) {
                holder.carModelNameView.setVisibility(View.VISIBLE);
                holder.carModelNameView.setText(modelName);
            } else {
                holder.carModelNameView.setVisibility(View.GONE);
            }
        } else {
            holder.carModelNameView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public void setShow(boolean visible) {
        this.visible = visible;
    }

    public static class NoRecallDataViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView carModelNameView;

        public NoRecallDataViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.tv_title);
            this.descriptionView = itemView.findViewById(R.id.tv_description);
            this.carModelNameView = itemView.findViewById(R.id.tv_car_model_name);

        }
    }
}
