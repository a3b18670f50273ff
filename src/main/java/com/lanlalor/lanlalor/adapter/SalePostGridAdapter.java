/*
 * Fills a two-column grid of sale-post cards from a list of PostSummaryItem subtypes, reusing
 * recycled views. getView sizes each thumbnail from the screen width and fills the title, spec,
 * user info and a styled price. It then loads the thumbnail with Glide or shows a placeholder, and
 * toggles the autoplus icon. Clicks are forwarded to the supplied OnItemClickListener with only
 * the position filled in.
 */
package com.lanlalor.lanlalor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DeviceUtil;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.PostSummaryItem;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SalePostGridAdapter <T extends PostSummaryItem> extends BaseAdapter{

	private Context context;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * The constructor replaces this with its argument, which may be null; getCount then reports 0.
	 */
	private List<T> items = new ArrayList<T>();

	public SalePostGridAdapter(Context context, List<T> items, AdapterView.OnItemClickListener listener)
	{
		this.context = context;
		this.items = items;
		this.itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public T getItem(int i) {
		return this.items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, and the click callback also passes 0, so callers can tell rows
		// apart only by position.
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		View resultView = convertView;

		// A recycled view keeps its old content, so each branch below must set every field again,
		// e.g. the placeholder branch clears the previous image.
		if(resultView == null)
			resultView = LayoutInflater.from(this.context).inflate(R.layout.view_sale_post_grid_item,null);

		T item = getItem(i);
		if(item != null)
		{
			TextView title = resultView.findViewById(R.id.tv_title);
			TextView spec = resultView.findViewById(R.id.tv_car_spec);
			TextView info = resultView.findViewById(R.id.tv_car_user_info);
			TextView priceTxt = resultView.findViewById(R.id.tv_hope_price);
			ImageView autoplusIcon = resultView.findViewById(R.id.iv_autoplus);
			RoundedImageView thumbnail = resultView.findViewById(R.id.iv_thumbnail);

			int sideSmallMargin = this.context.getResources().getDimensionPixelSize(R.dimen.default_side_small_margin);
			// Seven small margins come out of the screen width before halving. E.g. 1080 px and a
			// 10 px margin give 1080 − 70 = 1010, then 505 px per image and 505 × 3 / 4 = 378 px
			// in height, using integer division.
			int width = DeviceUtil.getDiviceWidth(this.context)
							- (sideSmallMargin * 7); // 가운데 간격 1개 포함
			width = width / 2; // width of one image

			int height = width * 3 /4;	// compute height of thumbnail

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,height);

			thumbnail.setLayoutParams(param);
			thumbnail.setBorderColor(ContextCompat.getColor(this.context, R.color.text_color_subtype_03));

			title.setText(item.getCarTitle());

			String specText = item.getCarSpecText(this.context);
			String infoText = item.getCarUserInfoText(this.context);
			int hopePrice = item.getHopePrice();

			if(!TextUtils.isEmpty(specText))
				spec.setText(specText);
			else
				spec.setText(R.string.text_no_car_info);


			if(!TextUtils.isEmpty(infoText))
				info.setText(infoText);
			else
				info.setText(R.string.text_no_car_user_info);

			if(hopePrice > 0)
			{
				String priceBaseText = String.format(Locale.US, this.context.getString(R.string.text_large_price_pattern), hopePrice);

				Spannable spannable = new SpannableString(priceBaseText);
				int fullLen = priceBaseText.length();
				// The last three characters are the unit part, shown at normal size in the subtype
				// color. Everything before them is enlarged 1.3×, bold and in the point color.
				// E.g. a 10-character text styles characters 0–6 as the number.
				int unitLen = priceBaseText.length() - 3;

				spannable.setSpan(new RelativeSizeSpan(1.3f), 0, unitLen, 0);
				spannable.setSpan(new RelativeSizeSpan(1.0f), unitLen, fullLen, 0);
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, unitLen, 0);
				spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.color_bg_point)), 0, unitLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.text_color_subtype_03)), unitLen, fullLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				priceTxt.setText(spannable);
			}
			else
				priceTxt.setText(R.string.text_request_inquiry);


			// Both the thumbnail object and its URL must be present; otherwise the placeholder
			// branch runs.
			if( item.getThumbnail() != null && item.getThumbnail().getUrl() != null)
			{
				thumbnail.setBorderWidth(R.dimen.default_size_0);

				Glide.with(this.context)
						.load(item.getThumbnail().getUrl())
						.into(thumbnail);
			}
			else	// 이미지 없을 경우
			{
				thumbnail.setBorderWidth(R.dimen.default_size_1);
				// Cancels any Glide load still pending for this recycled view so that it cannot
				// overwrite the placeholder.
				Glide.with(this.context).clear(thumbnail);
				thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.img_empty_photo));
			}

			if(item.isAutoplusCar())
				autoplusIcon.setVisibility(View.VISIBLE);
			else
				autoplusIcon.setVisibility(View.GONE);

		}

		// Set again on every bind, so a recycled view reports its current position. The parent
		// passed to the listener is null.
		resultView.setOnClickListener(v->{

			if(this.itemClickListener != null)
				this.itemClickListener.onItemClick(null, v , i, 0l);

		});

		return  resultView;
	}
}
