/*
 * Supplies rows to a multi-view-type RecyclerView adapter through DataBinder. setItems stores the
 * list, getItemCount reports its size, newViewHolder inflates the row layout and bindViewHolder
 * fills it. Binding reads each category's chart points and finds their maximum, then passes that
 * maximum to configureChart to set up the axes. It then builds one filled line data set in the
 * category colour and hands it to the chart with a short Y animation. getItemCount returns 0 until
 * a list is set, so rows are bound only once items is non-null.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.chart.AmountAxisFormatter;
import com.lanlalor.lanlalor.chart.ZeroPadIndexFormatter;
import com.lanlalor.lanlalor.model.ChartData;
import com.lanlalor.lanlalor.model.CategoryData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Binds one CategoryData per row: the category name in the category colour, the formatted
 * total, and a line chart with one point per ChartData entry.
 */
public class YearlyCategoryAdapter extends DataBinder<YearlyCategoryAdapter.YearlyCategoryViewHolder> {
    /**
     * Stays null until setItems is called; the caller's list is held by reference, not copied.
     */
    private List<CategoryData> items;

    public YearlyCategoryAdapter(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter binder) {
        super(binder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is requested before data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public YearlyCategoryViewHolder newViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_yearly_category_data, parent, false);
        return new YearlyCategoryViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(YearlyCategoryViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        CategoryData item = items.get(position);
        // Resolved once and reused for the name text, the line, the circles and the fill.
        int color = item.getCategory().getColor(context);

        holder.categoryNameText.setTextColor(color);
        holder.categoryNameText.setText(item.getCategory().getName(context));
        // Locale.US keeps the number formatting of the total fixed whatever the device locale is.
        holder.totalPriceText.setText(String.format(Locale.US, context.getString(R.string.text_price_pattern), item.getTotalValue()));

        List<Entry> values = new ArrayList<>();

        List<ChartData> chartDataList = item.getChartDataList();
        // Only decides below whether the line is drawn visibly; the plotted points come from the
        // chart data list.
        long totalPrice = item.getTotalValue();

        // Starting at 0 means negative points never lower the maximum, and an empty list leaves it
        // at 0.
        long maxPrice = 0;

        for (int i = 0; i < chartDataList.size(); i++) {
            ChartData chartData = chartDataList.get(i);
            // The list index is the x value, so 12 entries give x = 0..11, one unit apart,
            // matching granularity 1 on the X axis.
            values.add(new Entry(i, chartData.getValue()));

            maxPrice = Math.max(maxPrice, chartData.getValue());
        }

        // Configured on every bind because the holder and its chart are recycled between
        // categories.
        configureChart(context, maxPrice, holder.lineChart);


        // The label is empty because the legend is switched off in configureChart.
        LineDataSet set1 = new LineDataSet(values, "");

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(1.5f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(color);
        set1.setDrawFilled(true);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(true);

        // A positive total draws the line, circles and value text in the category colour. A zero
        // or negative total keeps the fill settings but makes line and circles transparent.
        if (totalPrice > 0) {
            set1.setColor(color);
            set1.setCircleColor(color);
            set1.setValueTextColor(color);
            set1.setValueTextSize(10f);
        } else {
            // nothing to show for a zero total, so the line and circles stay invisible
            set1.setColor(Color.TRANSPARENT);
            set1.setCircleColor(Color.TRANSPARENT);
        }

        LineData data = new LineData(set1);
        // Applied after set1.setDrawValues(true), this turns value labels off for every set in the
        // data, so per-point numbers are not drawn.
        data.setDrawValues(false);

        holder.lineChart.setData(data);
        // The 500 ms animation replays on each bind, including when a recycled row is rebound.
        holder.lineChart.animateY(500);
        holder.lineChart.invalidate();
    }

    /**
     * Creates new formatter instances on each call, so the Y labels always reflect this row's
     * maxPrice rather than a previous row's.
     */
    private void configureChart(Context context, long maxPrice, LineChart lineChart) {
        lineChart.setDrawGridBackground(false);

        Description description = lineChart.getDescription();
        description.setEnabled(false);

        // With touch, drag and scaling off, the chart stays static and list scrolling is not
        // intercepted.
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setDrawMarkers(true);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        lineChart.setPinchZoom(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        ZeroPadIndexFormatter formatter = new ZeroPadIndexFormatter();

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        // A minimum of -0.3 leaves a margin left of x = 0 so the first point's circle is not cut
        // off at the edge.
        xAxis.setAxisMinimum(-0.3f);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_color_subtype_02));
        // With granularity 1, labels fall only on whole indices, so 12 points get one label each.
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(formatter);

        AmountAxisFormatter amountFormatter = new AmountAxisFormatter(maxPrice, false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.text_color_subtype_02));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the highest point; with the minimum fixed at 0 the axis
        // always starts at zero.
        leftAxis.setSpaceTop(15f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setGridColor(ContextCompat.getColor(context, R.color.color_stroke_type_01));
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(amountFormatter);
        // false lets the chart choose rounded label steps instead of forcing exactly 6 evenly
        // spaced labels.
        leftAxis.setLabelCount(6, false);
    }

    /**
     * Only swaps the reference; nothing here asks the adapter to redraw.
     */
    public void setItems(List<CategoryData> values) {
        this.items = values;
    }

    /**
     * Looks up the three views once per inflated row so each rebind reuses them.
     */
    public static class YearlyCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameText;
        TextView totalPriceText;
        private LineChart lineChart;
        public YearlyCategoryViewHolder(View itemView) {
            super(itemView);
            lineChart = itemView.findViewById(R.id.lc_line_chart);
            totalPriceText = itemView.findViewById(R.id.tv_total_price);
            categoryNameText = itemView.findViewById(R.id.tv_category_name);
        }
    }
}
