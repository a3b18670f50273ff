/*
 * Shows one Inquiry2 as a single header item: title, content, an info line, an owner-only delete
 * control and photo thumbnails. The delete tap goes to the OnItemClickListener supplied by the
 * caller. A thumbnail tap opens PhotoViewActivity at that picture's index. Thumbnails reuse the
 * ImageView children already in the layout's image container; no views are inflated for them. The
 * item count is 1 while an inquiry is set and 0 when it is null.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PhotoViewActivity;
import com.lanlalor.lanlalor.model.Inquiry2;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class InquiryDetailHeaderAdapter extends DataBinder<InquiryDetailHeaderAdapter.InquiryDetailHolder> {

    private Inquiry2 inquiry;
    /**
     * Receives the delete tap. It may be null, and then the tap is ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public InquiryDetailHeaderAdapter(DataBindAdapter configuration, Inquiry2 inquiry, AdapterView.OnItemClickListener itemClickListener) {
        super(configuration);

        this.inquiry = inquiry;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public InquiryDetailHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_inquiry_detail_header, parent, false);
        return new InquiryDetailHolder(view);
    }

    @Override
    public void bindViewHolder(InquiryDetailHolder holder, final int position) {

        final Context context = holder.titleView.getContext();

        holder.titleView.setText(inquiry.getTitle());
        holder.descriptionView.setText(inquiry.getContent());

        // A null or empty area is replaced by the "location unknown" text, so the info line never
        // has an empty area slot.
        String area = inquiry.getArea();
        if (TextUtils.isEmpty(area)) {
            area = context.getString(R.string.text_location_unknown);
        }

        // The keys must match the placeholders in text_inquiries_info, because Phrase rejects a
        // key that is absent from the pattern and fails to format while a placeholder is left
        // unset. The date is shown relative to now.
        CharSequence info = Phrase.from(context, R.string.text_inquiries_info)
                .put("date", DateUtils.getRelativeTimeSpanString(context, inquiry.getCreatedAt()))
                .put("area", area)
                .put("model_name", inquiry.getModelName())
                .format();

        holder.infoView.setText(info);
        holder.infoView.setVisibility(View.VISIBLE);

        // The delete control is shown only when a user is logged in, that user's id equals the
        // inquiry's user id and the inquiry has no answer. In every other case, including no user,
        // it is hidden along with the sub-description.
        User user = AccountRepository.getInstance().getUser();
        if (!inquiry.hasAnswer() && user != null && user.getId().equals(inquiry.getUserId())) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.subDescriptionView.setVisibility(View.VISIBLE);
            // The tap is forwarded as onItemClick(null, deleteView, position, 0), so the listener
            // must tell the call apart by the view and position, not by the parent or id.
            RxView.clicks(holder.deleteView).subscribe(aVoid -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, holder.deleteView, position, 0);
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.subDescriptionView.setVisibility(View.GONE);
        }

        final List<com.lanlalor.lanlalor.model.Picture> pictureList = inquiry.getPictureList();

        // getPictureList must not return null. An empty list hides the whole image container.
        if (pictureList.size() > 0) {
            holder.imageContainer.setVisibility(View.VISIBLE);

            // Picture i is drawn into child i of the container, so each child must be an ImageView
            // and the picture count must not exceed the child count. Children beyond the picture
            // count are left as the layout sets them.
            for (int i = 0; i < pictureList.size(); i++) {
                ImageView view = (ImageView) holder.imageContainer.getChildAt(i);
                view.setVisibility(View.VISIBLE);

                // A final copy of the loop index lets the click lambda open the viewer at this
                // picture.
                final int pos = i;

                // Each thumbnail is requested as a square of pick_photo_size pixels, so Glide
                // decodes at display size instead of full resolution.
                int size = context.getResources().getDimensionPixelSize(R.dimen.pick_photo_size);

                RequestBuilder builder = Glide.with(context)
                        .load(pictureList.get(i).getUrl())
                        .dontAnimate()
                        .override(size, size)
                        .placeholder(R.drawable.thumb_placeholder);

                builder.into(view);

                RxView.clicks(view).subscribe(aVoid -> {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    // The cast works only if getPictureList returns an ArrayList at runtime; any
                    // other List type throws ClassCastException when a thumbnail is tapped.
                    intent.putParcelableArrayListExtra("KEY_PICTURE_LIST", (ArrayList<Picture>) pictureList);
                    intent.putExtra("KEY_CURRENT_POSITION", pos);
                    context.startActivity(intent);
                });
            }
        } else {
            holder.imageContainer.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {

        if (inquiry == null) return 0;
        return 1;
    }

    public void setItem(Inquiry2 inquiry){
        this.inquiry = inquiry;
    }

    public static class InquiryDetailHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView subDescriptionView;
        private final TextView infoView;
        private final TextView deleteView;
        private final ViewGroup imageContainer;

        public InquiryDetailHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_inquiries_title);
            descriptionView = itemView.findViewById(R.id.tv_inquiries_description);
            infoView = itemView.findViewById(R.id.tv_inquiries_info);
            deleteView = itemView.findViewById(R.id.tv_delete_inquiry);
            subDescriptionView = itemView.findViewById(R.id.tv_sub_description);

            imageContainer = itemView.findViewById(R.id.uploaded_image_container);
        }
    }
}
