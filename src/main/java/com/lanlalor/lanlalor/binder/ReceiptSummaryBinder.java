/*
 * Draws a spending summary as a ring-shaped pie chart, with the formatted total at its centre and
 * one legend row per chart entry. bindViewHolder walks the entries once. For each entry that
 * rounds to a positive percent it adds a slice and colour, and for every entry it adds a legend
 * view. It then hands the slices to the chart with a short animation. Two helpers style the centre
 * and legend texts by splitting each string at a label boundary, and the row exists only while
 * setItems has supplied a non-null summary.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.ChartData;
import com.lanlalor.lanlalor.model.ReceiptSummary;
import com.lanlalor.lanlalor.util.ColorSets;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReceiptSummaryBinder
        extends DataBinder<ReceiptSummaryBinder.ReceiptSummaryViewHolder> {

    /**
     * Null until setItems is called; getItemCount then reports no rows, which bindViewHolder
     * relies on since it reads this without a check.
     */
    private ReceiptSummary receiptSummary;

    public ReceiptSummaryBinder(DataBindAdapter adapter) {
        super(adapter);
    }


    /**
     * Splits priceMessage at the length of the text_total_price string: the leading part is small,
     * normal and muted, the rest is bold in the main colour. The span indices come from the label
     * alone, so priceMessage must start with that label.
     */
    private SpannableString buildTotalPriceText(Context context, String priceMessage) {
        final int length = context.getString(R.string.text_total_price).length();

        SpannableString spannableString = new SpannableString(priceMessage);

        spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, length, 0);

        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, length, 0);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_subtype_01)), 0, length, 0);

        // Long amounts shrink: with a 4-character label and a 19-character message, the amount
        // part is 15 characters, above 13, so it is drawn at 0.8 instead of 1.0.
        final float relativeSizeValue = spannableString.length() - length > 13 ? 0.8f : 1.0f;

        spannableString.setSpan(new RelativeSizeSpan(relativeSizeValue), length, spannableString.length(), 0);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), length, spannableString.length(), 0);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_main)), length, spannableString.length(), 0);

        return spannableString;
    }

    /**
     * Fills the legend template with label and percent, then bolds the first label-length
     * characters, which assumes the template puts the label first.
     */
    private SpannableString buildLegendText(Context context, int percent, ChartData chartData) {
        String string = Phrase.from(context, R.string.text_legend_percent_pattern)
                .put("label", chartData.getLabel()).put("percent", percent).format().toString();

        final int length = chartData.getLabel().length();

        SpannableString spannableString = new SpannableString(string);

        spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, length, 0);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length, 0);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_subtype_01)), 0, length, 0);

        final float relativeSizeValue = 1.0f;

        spannableString.setSpan(new RelativeSizeSpan(relativeSizeValue), length, spannableString.length(), 0);

        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), length, spannableString.length(), 0);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_subtype_01)), length, spannableString.length(), 0);

        return spannableString;
    }


    @Override
    public void bindViewHolder(ReceiptSummaryBinder.ReceiptSummaryViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        List<ChartData> chartDataList = receiptSummary.getChartDataList();

        // Locale.US keeps the number formatting the same whatever the device locale is.
        final String priceMessage = String.format(
                Locale.US, context.getString(R.string.text_total_price_pattern), receiptSummary.getTotalValue());

        holder.pieChart.setCenterText(buildTotalPriceText(context, priceMessage));

        // The legend is rebuilt on every bind, so views from an earlier summary or recycled holder
        // are cleared first.
        holder.legendParent.removeAllViews();

        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        // Indexed by entry position, so the colour set must have at least as many entries as
        // chartDataList.
        final int[] colorSet = ColorSets.getColorSet(receiptSummary.getCategory());

        int pos = 0;
        while (pos < chartDataList.size()) {

            ChartData data = chartDataList.get(pos);

            // Percent is the rounded share of the total: 250 of 1000 gives 25, and 4 of 1000 gives
            // 0.4, which rounds to 0. A zero total yields 0 for every entry instead of dividing by
            // zero.
            final int percent = receiptSummary.getTotalValue() == 0 ? 0 :
                    Math.round(data.getValue() * 100.f / receiptSummary.getTotalValue());

            // Entries that round to 0 get no slice, but their legend row is still added below,
            // showing 0.
            if (percent > 0) {
                entries.add(new PieEntry(data.getValue(), data.getLabel()));
                colors.add(ContextCompat.getColor(context, colorSet[pos]));
            }

            View view = LayoutInflater.from(context).inflate(R.layout.view_legend_item, null);
            ImageView iconView = view.findViewById(R.id.iv_legend_icon);
            TextView labelView = view.findViewById(R.id.tv_legend_value);

            iconView.setBackground(ColorSets.createCircleDrawable(context, colorSet[pos]));
            labelView.setText(buildLegendText(context, percent, data));

            holder.legendParent.addView(view);

            pos++;
        }

        // With no spending, draw a single neutral slice so the ring still shows
        if (receiptSummary.getTotalValue() == 0) {
            // The value 1 only matters as the sole slice filling the ring, and its empty label is
            // never drawn because entry labels are disabled.
            entries.add(new PieEntry(1.0f, ""));
            colors.add(ContextCompat.getColor(context, R.color.color_stroke_type_01));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(1.0f);
        // Colours line up with entries because both lists are appended together, for each kept
        // entry and for the placeholder.
        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);
        // Slice values are hidden; percentages appear only in the legend texts.
        pieData.setDrawValues(false);

        holder.pieChart.setData(pieData);
        holder.pieChart.animateY(500, Easing.EasingOption.EaseInOutQuad);
    }

    @Override
    public int getItemCount() {
        return receiptSummary != null ? 1 : 0;
    }

    @Override
    public ReceiptSummaryBinder.ReceiptSummaryViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_receipt_summary, parent, false);

        return new ReceiptSummaryViewHolder(view);
    }

    public void setItems(ReceiptSummary receiptSummary) { this.receiptSummary = receiptSummary; }

    public static class ReceiptSummaryViewHolder extends RecyclerView.ViewHolder {

        private PieChart pieChart;
        private ViewGroup legendParent;

        /**
         * Configures the chart once per holder: the large white hole turns the pie into a ring,
         * tapping, rotation and the built-in legend are off, and empty data shows no text.
         */
        public ReceiptSummaryViewHolder(View view) {
            super(view);

            this.pieChart = view.findViewById(R.id.pie_chart);

            legendParent = view.findViewById(R.id.vg_legend_parent);

            this.pieChart.setDrawHoleEnabled(true);
            this.pieChart.setUsePercentValues(false);
            this.pieChart.setNoDataText("");
            this.pieChart.setDescription(null);
            this.pieChart.setHighlightPerTapEnabled(false);
            this.pieChart.setHoleRadius(85.f);
            this.pieChart.setDrawEntryLabels(false);
            this.pieChart.setHoleColor(Color.WHITE);
            this.pieChart.setTransparentCircleColor(Color.BLACK);
            this.pieChart.setTransparentCircleRadius(85.f);
            this.pieChart.setTransparentCircleAlpha(110);
            this.pieChart.setRotationEnabled(false);
            this.pieChart.setCenterTextSize(23.f);
            this.pieChart.setCenterTextColor(ContextCompat.getColor(this.pieChart.getContext(), R.color.text_color_main));
            this.pieChart.getLegend().setEnabled(false);
        }

    }
}
