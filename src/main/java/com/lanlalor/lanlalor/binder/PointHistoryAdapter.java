/*
 * Binds one row per point history entry, showing its description, action label, signed amount and
 * creation date. setItems stores the list by reference, getItemCount treats a null list as empty,
 * and callers must refresh the parent adapter after replacing the list. The amount is formatted
 * twice, once as a point value and once as a comma-grouped number. Both strings go to TextStyler,
 * which builds the styled text shown in the amount view.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Point;
import com.lanlalor.lanlalor.util.TextStyler;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PointHistoryAdapter extends DataBinder<PointHistoryAdapter.PointHistoryHolder> {

    /**
     * This field stays null until setItems is called, and a null list counts as zero rows.
     */
    private List<Point> items;

    public PointHistoryAdapter(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public PointHistoryHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_my_point_item, parent, false);
        return new PointHistoryHolder(view);
    }

    @Override
    public void bindViewHolder(PointHistoryHolder holder, int position) {
        Context context = holder.title.getContext();
        Point point = items.get(position);

        holder.title.setText(point.getDescription());
        holder.action.setText(point.getAction().getLabel());

        // 적립과 사용 액수 표시를 구분한다.
        int amount = point.getAmount();
        // Only strictly positive amounts take the point color. Zero and negative amounts both use
        // the subdued text color.
        int color = amount > 0 ? ContextCompat.getColor(context, R.color.color_bg_point) : ContextCompat.getColor(context, R.color.text_color_subtype_05);
        holder.amount.setTextColor(color);
        String pointPattern = String.format(Locale.US, context.getString(R.string.text_my_point_value), amount);
        String commaSeparatedPoint = String.format(Locale.US, context.getString(R.string.text_comma_price_pattern), amount);
        // Both strings come from the same amount: the full point text, and the comma-grouped
        // number that the styler is given alongside it.
        CharSequence text = TextStyler.convertBoldText(pointPattern, commaSeparatedPoint);
        holder.amount.setText(text);

        // Uses the device's default time zone, so the date shown follows the local calendar day of
        // the timestamp.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(point.getCreatedAt());
        // Calendar months are zero-based, so the month is incremented before use. A timestamp in
        // March yields 2 and is shown as 3.
        String dateText = Phrase.from(context, R.string.text_inspection_expired_date_description)
                .put("year", calendar.get(Calendar.YEAR))
                .put("month", calendar.get(Calendar.MONTH) + 1)
                .put("day", calendar.get(Calendar.DAY_OF_MONTH))
                .format().toString();
        holder.date.setText(dateText);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindViewHolder is never asked for a position before
        // setItems supplies a list.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<Point> items) {
        this.items = items;
    }

    public static class PointHistoryHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView date;
        private final TextView action;
        private final TextView amount;

        public PointHistoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date);
            action = itemView.findViewById(R.id.tv_action);
            amount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
