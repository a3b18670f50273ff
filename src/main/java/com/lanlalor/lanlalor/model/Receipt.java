/*
 * Models an expense receipt: id, review status, spending category, mileage, time, store, memo,
 * total price, image urls, description and line items. It is built from a ResponseBody via
 * CONVERTER or from a Parcel via CREATOR. Status is parcelled as its wire value and category as
 * its enum name, and each is mapped back on read. The nested Category enum supplies a localized
 * label and color per category, and its gas label depends on the fuel type of the car currently
 * held by AccountRepository. equals and hashCode both cover every field, so two receipts are equal
 * only when all of their content matches.
 */
package com.lanlalor.lanlalor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.interfaces.NameProvider;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.Collections;
import java.util.List;

public class Receipt implements Parcelable {
    public static final Creator<Receipt> CREATOR = new Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };

    public static final ResponseBody.Converter<Receipt> CONVERTER = new ResponseBody.Converter<Receipt>() {
        @Override
        public Receipt convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new Receipt(body);
        }
    };

    /**
     * Constant names double as wire ids: getId returns name(), and the Receipt constructor
     * resolves the server string with valueOf. Each constant also carries a string resource and a
     * color resource, and several share the same color.
     */
    public enum Category implements NameProvider {
        all(R.string.text_all, R.color.color_stroke_type_01),
        gas(R.string.text_gas, R.color.color_oil_1),
        repair(R.string.text_repair, R.color.color_service_1),
        park(R.string.text_park, R.color.color_parking_1),
        wash(R.string.text_wash, R.color.color_wash_1),
        insurance(R.string.text_insurance, R.color.color_etc_1),
        fine(R.string.text_fine, R.color.color_etc_1),
        accessory(R.string.text_accessory, R.color.color_etc_1),
        other(R.string.text_other, R.color.color_etc_1);

        private int labelRes;
        private int colorRes;

        private Category(int labelRes, int colorRes) {
            // Enum constants are created once, when the class is first initialized, so the stored
            // labelRes reflects the car known at that moment.
            this.labelRes = adjustLabel(labelRes);
            this.colorRes = colorRes;
        }

        @Override
        public String getName(Context globalContext) {
            // adjustLabel runs again on every call, so the returned label follows the current car
            // even if it changed after class initialization.
            return globalContext.getString(adjustLabel(labelRes));
        }

        // Electric cars show the recharge label in place of the gas label.
        private int adjustLabel(int labelRes) {
            // With no car set, the label is returned unchanged. If the fuel type starts with the
            // fixed prefix, text_gas becomes text_recharge; any other fuel type, including an
            // empty one, turns text_recharge back into text_gas. Other labels never change, so
            // wash always yields text_wash.
            Car myCar = AccountRepository.getInstance().getMyCar();
            if (myCar != null) {
                String fuelType = myCar.getFuelType();
                if (!TextUtils.isEmpty(fuelType) && fuelType.startsWith("\uc804\uae30")) {
                    if (labelRes == R.string.text_gas) {
                        labelRes = R.string.text_recharge;
                    }
                } else {
                    if (labelRes == R.string.text_recharge) {
                        labelRes = R.string.text_gas;
                    }
                }
            }
            return labelRes;
        }

        public int getColor(Context context) {
            // Resolves the stored color resource against the given context through ContextCompat.
            return ContextCompat.getColor(context, colorRes);
        }

        public String getId() {
            // Returns the same string the ResponseBody constructor passes to valueOf and that
            // writeToParcel writes.
            return name();
        }
    }

    public enum ReceiptStatus {
        Requested("requested"), Accepted("accepted"), Returned("returned");

        private String value;

        private ReceiptStatus(String value) {
            this.value = value;
        }

        /**
         * Matching ignores case, and unknown or null input falls back to Accepted, so convert
         * never returns null. For example "RETURNED" gives Returned, while "pending" gives
         * Accepted.
         */
        public static ReceiptStatus convert(String value) {
            for (ReceiptStatus rs : values()) {
                if (rs.value.equalsIgnoreCase(value)) {
                    return rs;
                }
            }
            return Accepted;
        }

        public String getStatus() {
            return value;
        }
    }

    private final String id;
    private final ReceiptStatus status;
    private final Category category;
    private final int mileage;
    private final String title;
    private final long receiptTime;
    private final String storeName;
    private final String customField;
    private final String memo;
    private final long totalPrice;
    private final String imageUrl;
    private final String coverImageUrl;
    private final String description;
    private final List<ReceiptLineItem> receiptLineItems;

    public Receipt(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.status = ReceiptStatus.convert(body.getString("status"));
        // When the key is absent, the category defaults to other. When present, the value must
        // match a constant name exactly, case included, or Category.valueOf throws an unchecked
        // IllegalArgumentException rather than ResponseBodyException.
        this.category = body.has("category") ? Category.valueOf(body.getString("category")) : Category.other;
        // From here on every key is optional: numbers fall back to 0, strings to null, and line
        // items to an immutable empty list.
        this.mileage = body.optInt("mileage", 0);
        this.title = body.optString("title", null);
        this.receiptTime = body.optLong("receipt_time", 0);
        this.storeName = body.optString("store_name", null);
        this.customField = body.optString("custom_field", null);
        this.memo = body.optString("memo", null);
        this.totalPrice = body.optLong("total_price", 0);
        this.imageUrl = body.optString("image_url", null);
        this.coverImageUrl = body.optString("cover_image_url", null);
        this.description = body.optString("description", null);
        this.receiptLineItems = body.optConvertedList("line_items", ReceiptLineItem.CONVERTER, Collections.<ReceiptLineItem>emptyList());
    }

    /**
     * The read order matches writeToParcel field for field, with status and category arriving as
     * strings to be mapped back.
     */
    protected Receipt(Parcel in) {
        id = in.readString();
        // The string read here is the wire value written by writeToParcel, so it maps back to the
        // same status.
        status = ReceiptStatus.convert(in.readString());
        // The name read here was written from category.name(), so valueOf restores the same
        // constant.
        category = Category.valueOf(in.readString());
        mileage = in.readInt();
        title = in.readString();
        receiptTime = in.readLong();
        storeName = in.readString();
        customField = in.readString();
        memo = in.readString();
        totalPrice = in.readLong();
        imageUrl = in.readString();
        coverImageUrl = in.readString();
        description = in.readString();
        receiptLineItems = in.createTypedArrayList(ReceiptLineItem.CREATOR);

    }

    /**
     * Returns true only for repair, accessory and other; gas, park, wash, insurance, fine and all
     * return false.
     */
    public static boolean canGetLineItems(Receipt r) {
        Category category = r.getCategory();
        return category == Category.repair || category == Category.accessory || category == Category.other;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance is never equal to a Receipt.
        if (o == null || Receipt.class != o.getClass()) return false;

        Receipt receipt = (Receipt) o;

        if (mileage != receipt.mileage) return false;
        if (receiptTime != receipt.receiptTime) return false;
        if (totalPrice != receipt.totalPrice) return false;
        if (id != null ? !id.equals(receipt.id) : receipt.id != null) return false;
        if (status != receipt.status) return false;
        if (category != receipt.category) return false;
        if (title != null ? !title.equals(receipt.title) : receipt.title != null) return false;
        if (storeName != null ? !storeName.equals(receipt.storeName)
                              : receipt.storeName != null) return false;
        if (customField != null ? !customField.equals(receipt.customField)
                : receipt.customField != null) return false;
        if (memo != null ? !memo.equals(receipt.memo) : receipt.memo != null) return false;
        if (imageUrl != null ? !imageUrl.equals(receipt.imageUrl) : receipt.imageUrl != null)
            return false;
        if (coverImageUrl != null ? !coverImageUrl.equals(receipt.coverImageUrl)
                                  : receipt.coverImageUrl != null) return false;
        if (description != null ? !description.equals(receipt.description)
                                : receipt.description != null) return false;
        // Line items are compared with List.equals, which compares elements pairwise in order.
        return receiptLineItems != null ? receiptLineItems.equals(receipt.receiptLineItems)
                                        : receipt.receiptLineItems == null;

    }

    public Category getCategory() {
        return category;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getCustomField() {
        return customField;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMemo() {
        return memo;
    }

    public int getMileage() {
        return mileage;
    }

    public List<ReceiptLineItem> getReceiptLineItems() {
        return receiptLineItems;
    }

    public long getReceiptTime() {
        return receiptTime;
    }

    public ReceiptStatus getStatus() {
        return status;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    @Override
    public int hashCode() {
        // Folds the same fields equals compares into one value, multiplying by 31 at each step, so
        // equal receipts always produce equal hashes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + mileage;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        // A long is folded by XOR-ing its high and low halves. For example, receiptTime
        // 0x100000005 becomes 0x100000005 ^ 1 = 0x100000004, which casts to the int 4.
        result = 31 * result + (int) (receiptTime ^ (receiptTime >>> 32));
        result = 31 * result + (storeName != null ? storeName.hashCode() : 0);
        result = 31 * result + (customField != null ? customField.hashCode() : 0);
        result = 31 * result + (memo != null ? memo.hashCode() : 0);
        result = 31 * result + (int) (totalPrice ^ (totalPrice >>> 32));
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (coverImageUrl != null ? coverImageUrl.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (receiptLineItems != null ? receiptLineItems.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Receipt{" +
                "id='" + id + '\'' +
                ", status=" + status +
                ", category=" + category +
                ", mileage=" + mileage +
                ", title=" + title +
                ", receiptTime=" + receiptTime +
                ", storeName='" + storeName + '\'' +
                ", customField='" + customField + '\'' +
                ", memo='" + memo + '\'' +
                ", totalPrice=" + totalPrice +
                ", imageUrl='" + imageUrl + '\'' +
                ", coverImageUrl='" + coverImageUrl + '\'' +
                ", description='" + description + '\'' +
                ", receiptLineItems=" + receiptLineItems +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // status is never null, because convert falls back to Accepted, and category is never
        // null, because every path either sets it or throws, so neither dereference here can fail.
        dest.writeString(status.value);
        dest.writeString(category.name());
        dest.writeInt(mileage);
        dest.writeString(title);
        dest.writeLong(receiptTime);
        dest.writeString(storeName);
        dest.writeString(customField);
        dest.writeString(memo);
        dest.writeLong(totalPrice);
        dest.writeString(imageUrl);
        dest.writeString(coverImageUrl);
        dest.writeString(description);
        // Line items go last, matching the createTypedArrayList read at the end of the Parcel
        // constructor.
        dest.writeTypedList(receiptLineItems);
    }
}
