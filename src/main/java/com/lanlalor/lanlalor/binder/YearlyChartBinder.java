/*
 * Draws one year of spending as a single row. It shows a title and total for the year and
 * left/right arrows reported to the click listener. Each category gets a donut chart of its share
 * of the year's total, and a bar chart has one bar per entry in the year's chart data. setItems
 * supplies the YearlyData, which both styleBarChart and bindViewHolder read, so it must be set
 * before the row binds. The MPAndroidChart views are restyled and refilled on every bind.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.chart.AmountAxisFormatter;
import com.lanlalor.lanlalor.chart.ZeroPadIndexFormatter;
import com.lanlalor.lanlalor.model.CategoryData;
import com.lanlalor.lanlalor.model.ChartData;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.YearlyData;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YearlyChartBinder extends DataBinder<YearlyChartBinder.YearlyChartViewHolder> {
    /**
     * Receives taps on both arrows, told apart by the arrow view's id.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public static class YearlyChartViewHolder extends RecyclerView.ViewHolder {
        private TextView priceTitleView;
        private TextView priceView;

        private TextView yearView;
        private View leftArrowView;
        private View rightArrowView;

        private BarChart barChart;

        public YearlyChartViewHolder(View itemView) {
            super(itemView);
            priceTitleView = itemView.findViewById(R.id.tv_yearly_used_price_title);
            priceView = itemView.findViewById(R.id.tv_yearly_used_price);
            yearView = itemView.findViewById(R.id.tv_year);
            leftArrowView = itemView.findViewById(R.id.iv_left);
            rightArrowView = itemView.findViewById(R.id.iv_right);
            barChart = itemView.findViewById(R.id.bc_bar_chart);
        }
    }

    /**
     * Set through setItems; the row exists only while it is non-null.
     */
    private YearlyData data;

    public YearlyChartBinder(DataBindAdapter binderManager,
                             AdapterView.OnItemClickListener itemClickListener) {
        super(binderManager);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Works out value as a whole percent of total, using 0 when total is 0 to avoid dividing by
     * zero. For example, 250 of 1000 gives 25.0, which rounds to 25. The text is shown at half
     * size, bold and in the category color as the donut's center text.
     */
    private SpannableString createPercentText(Context context, long total, long value, int color) {
        int percent = (int) (total == 0 ? 0 : Math.round((float) value * 100 / total));
        String text = Phrase.from(context, R.string.text_percent_pattern)
                .put("percent", percent).format().toString();

        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new RelativeSizeSpan(0.5f), 0, spannable.length(), 0);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), 0);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 0);

        return spannable;
    }

    /**
     * Makes the bar chart display-only: description, legend and right axis are hidden, and zoom,
     * drag and touch are off.
     */
    private void styleBarChart(Context context, @NonNull final BarChart chart) {
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(12);
        chart.setDrawValueAboveBar(true);

        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setSelected(false);

        chart.getLegend().setEnabled(false);

        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawGridLines(true);

        chart.setScaleEnabled(false);
        chart.setFitBars(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);

        ZeroPadIndexFormatter indexValueFormatter = new ZeroPadIndexFormatter();

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 with 12 labels gives one label per whole x index. ZeroPadIndexFormatter
        // turns each bar index into its label.
        xAxis.setGranularity(1);

        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_color_subtype_02));
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(indexValueFormatter);

        // Built from the year's total, so data must be set when this runs.
        AmountAxisFormatter amountValueFormatter = new AmountAxisFormatter(data.getTotalValue());

        yAxis = chart.getAxisLeft();
        // Ten left-axis labels, not forced. A 15% top margin leaves room above the tallest bar,
        // and the axis starts at 0.
        yAxis.setLabelCount(10, false);
        yAxis.setValueFormatter(amountValueFormatter);
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(ContextCompat.getColor(context, R.color.color_stroke_type_01));
        yAxis.setTextColor(ContextCompat.getColor(context, R.color.text_color_subtype_02));
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        yAxis.setSpaceTop(15f);
        yAxis.setAxisMinimum(0f);
    }

    /**
     * Styles a donut. A hole radius of 85% of the chart radius leaves a thin ring. Entry labels,
     * legend, rotation and tap highlighting are off, and the center text holds the percentage.
     */
    private void stylePieChart(@NonNull final PieChart chart) {
        chart.setDrawHoleEnabled(true);
        chart.setUsePercentValues(false);
        chart.setNoDataText("");
        chart.setDescription(null);

        chart.setHighlightPerTapEnabled(false);

        chart.setHoleRadius(85f);
        chart.setDrawEntryLabels(false);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.BLACK);
        chart.setTransparentCircleRadius(85f);
        chart.setTransparentCircleAlpha(110);

        chart.setRotationEnabled(false);

        chart.setCenterTextSize(23);

        chart.setCenterTextColor(ContextCompat.getColor(chart.getContext(), R.color.text_color_main));

        Legend legend = chart.getLegend();
        legend.setEnabled(false);
    }

    @Override
    public void bindViewHolder(YearlyChartViewHolder holder, int index) {
        Context context = holder.itemView.getContext();
        // New click subscriptions are made on each bind. Each arrow reports the binder index and
        // its own id.
        RxView.clicks(holder.leftArrowView).subscribe(unit ->
                itemClickListener.onItemClick(null, holder.leftArrowView, index, holder.leftArrowView.getId()));
        RxView.clicks(holder.rightArrowView).subscribe(unit ->
                itemClickListener.onItemClick(null, holder.rightArrowView, index, holder.rightArrowView.getId()));

        // Title and total are formatted from resource patterns with Locale.US, so number
        // formatting does not follow the device locale.
        holder.priceTitleView.setText(String.format(Locale.US,
                context.getString(R.string.text_title_yearly_used_price), data.getYear()));

        holder.priceView.setText(String.format(Locale.US,
                context.getString(R.string.text_price_pattern), data.getTotalValue()));

        holder.yearView.setText(String.valueOf(data.getYear()));

        // Each category draws into the donut matching its enum value. Any category without its own
        // case uses the shared "other" chart, so a later such category overwrites an earlier one.
        for (CategoryData categoryData : data.getCategoryDataList()) {
            ArrayList<Integer> colors = new ArrayList<>();

            int color = categoryData.getCategory().getColor(context);
            ArrayList<PieEntry> entries = new ArrayList<>();
            PieChart pieChart;

            switch (categoryData.getCategory()) {
                case wash:
                    pieChart = holder.itemView.findViewById(R.id.pie_chart_wash);
                    break;

                case park:
                    pieChart = holder.itemView.findViewById(R.id.pie_chart_park);
                    break;

                case gas:
                    pieChart = holder.itemView.findViewById(R.id.pie_chart_gas);
                    // The gas label is reset to text_gas on every bind before the fuel check, so a
                    // recycled view does not keep the recharge label.
                    TextView gasTextView = holder.itemView.findViewById(R.id.pie_chart_gas_text);
                    gasTextView.setText(R.string.text_gas);

                    // The car comes from the AccountRepository singleton. With no car, or an empty
                    // fuel type, the gas label stays.
                    Car car = AccountRepository.getInstance().getMyCar();
                    if (car != null) {
                        String fuelType = car.getFuelType();
                        // Only a fuel type starting with the literal prefix checked here switches
                        // the label to text_recharge.
                        if (!TextUtils.isEmpty(fuelType) && fuelType.startsWith("전기")) {
                            gasTextView.setText(R.string.text_recharge);
                        }
                    }

                    break;

                case repair:
                    pieChart = holder.itemView.findViewById(R.id.pie_chart_repair);
                    break;

                default:
                    pieChart = holder.itemView.findViewById(R.id.pie_chart_other);
                    break;
            }

            stylePieChart(pieChart);


            // A category with no spending draws one dummy slice of value 1 that gets only the
            // stroke color, giving a full grey ring. Otherwise there are two slices, the
            // category's value and the rest of the year's total. For example, 300 of 1000 gives
            // slices of 300 and 700.
            if (categoryData.getTotalValue() == 0) {
                entries.add(new PieEntry(1, ""));
            } else {
                entries.add(new PieEntry(categoryData.getTotalValue(), ""));
                entries.add(new PieEntry(data.getTotalValue() - categoryData.getTotalValue(), ""));
                colors.add(color);
            }

            // The stroke color always goes last, so it pairs with the lone dummy slice or with the
            // remainder slice.
            colors.add(ContextCompat.getColor(context, R.color.color_stroke_type_01));

            // The center percentage uses the year's total, so an empty year shows 0 instead of
            // dividing by zero.
            pieChart.setCenterText(createPercentText(context,
                    data.getTotalValue(),
                    categoryData.getTotalValue(),
                    color));

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setColors(colors);
            PieData pieData = new PieData(dataSet);
            pieData.setDrawValues(false);
            pieChart.setData(pieData);
            // Clears any highlight from an earlier bind before the new data animates in.
            pieChart.highlightValues(null);
            pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
            pieChart.invalidate();
        }

        styleBarChart(context, holder.barChart);

        List<BarEntry> entries = new ArrayList<>();
        List<ChartData> chartDataList = data.getChartDataList();

        // Each bar's x is its list index, so bars sit at 0, 1, 2… in chartDataList order, matching
        // the index labels on the x axis.
        for (int i = 0; i < chartDataList.size(); i++) {
            ChartData chartData = chartDataList.get(i);
            entries.add(new BarEntry(i, (float) chartData.getValue()));
        }

        List dataSets = new ArrayList<>();

        BaseDataSet<BarEntry> set = new BarDataSet(entries, "Data Set");
        set.setColors(ContextCompat.getColor(context, R.color.text_color_subtype_03));
        // Bar values are hidden, so only the axis labels show amounts.
        set.setDrawValues(false);
        dataSets.add(set);

        // This local shadows the data field, which is not read after this point. A width of 0.4 of
        // the one-unit x spacing leaves gaps between bars.
        BarData data = new BarData(dataSets);
        data.setBarWidth(0.4f);
        holder.barChart.setData(data);
        holder.barChart.animateY(1000);
        holder.barChart.invalidate();
    }

    @Override
    public int getItemCount() {
        // One row once YearlyData is set; none before setItems.
        return data == null ? 0 : 1;
    }

    @Override
    public YearlyChartViewHolder newViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_yearly_chart_data, parent, false);
        return new YearlyChartViewHolder(v);
    }

    public void setItems(YearlyData data) {
        this.data = data;
    }
}
