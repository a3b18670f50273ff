/*
 * Binds gas station rows in a multi-view-type RecyclerView, each showing the station's name, price
 * and distance. The price is colored by comparing it with a current oil price read from the
 * AccountRepository singleton at bind time. Rows bound at different times can therefore use
 * different reference prices if that value changes. Tapping a row opens GasStationDetailActivity
 * with the station passed as an extra.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.GasStationDetailActivity;
import com.lanlalor.lanlalor.model.GasStation;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.util.List;
import java.util.Locale;

public class GasStationAdapter extends DataBinder<GasStationAdapter.GasStationViewHolder> {
  private List<GasStation> items;

  public GasStationAdapter(DataBindAdapter builder) {
    super(builder);
  }

  @Override
  public void bindViewHolder(GasStationViewHolder gasStationViewHolder, int i) {
    final Context context = gasStationViewHolder.nameView.getContext();
    final GasStation gasStation = items.get(i);
    gasStationViewHolder.nameView.setText(gasStation.getName());
    // The price goes through the shared comma price pattern. The distance is divided by 1000 and
    // shown with one decimal, so a distance of 2345 displays as 2.3 in the km label.
    String priceText = String.format(Locale.US, context.getString(R.string.text_comma_price_pattern), gasStation.getPrice());
    String distanceText = String.format(Locale.US, "%.1f", gasStation.getDistance() / 1000.0);
    gasStationViewHolder.priceView.setText(priceText + " 원");
    gasStationViewHolder.distanceView.setText("약 " + distanceText + " km");

    final double curOilPrice = AccountRepository.getInstance().getCurOilPrice();
    // A reference price of zero means none is available, and the price stays black. Otherwise a
    // station dearer than the reference uses color_red, a cheaper one uses color_blue, and an
    // equal one uses black. With a reference of 1650, for example, a station at 1700 is red and
    // one at 1600 is blue.
    if (curOilPrice != 0) {
      if (curOilPrice < gasStation.getPrice()) {
        gasStationViewHolder.priceView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_red));
      } else if (curOilPrice > gasStation.getPrice()) {
        gasStationViewHolder.priceView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_blue));
      } else {
        gasStationViewHolder.priceView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_black));
      }
    } else {
      gasStationViewHolder.priceView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_black));
    }

    // The intent carries the station captured at bind time under KEY_GAS_STATION.
    RxView.clicks(gasStationViewHolder.itemView)
        .subscribe(it -> {
          Intent intent = new Intent(context, GasStationDetailActivity.class);
          intent.putExtra("KEY_GAS_STATION", gasStation);
          context.startActivity(intent);
        });
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public GasStationViewHolder newViewHolder(ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    View view = inflater.inflate(R.layout.view_gas_station_item, viewGroup, false);
    return new GasStationViewHolder(view);
  }

  public void setItems(List<GasStation> items) {
    this.items = items;
  }

  public static class GasStationViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final TextView priceView;
    private final TextView distanceView;

    public GasStationViewHolder(View itemView) {
      super(itemView);

      nameView = itemView.findViewById(R.id.tv_name);
      priceView = itemView.findViewById(R.id.tv_price);
      distanceView = itemView.findViewById(R.id.tv_distance);
    }
  }
}
