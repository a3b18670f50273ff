/*
 * A board post parsed from a response or restored from a Parcel, plus display helpers that derive
 * text from it. getTitle prefixes the inquiry's category. getInquiryTitle and getInquiryInfo build
 * a car heading and a detail block from the optional Inquiry and its CarInfo, joining the parts
 * that are present with " ∙ " and skipping empty ones. The constructor treats id, title, content,
 * flags and counts as required. Post type, pictures, inquiry and register type are optional,
 * defaulting to 0, an empty list, null and 0.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class Post implements Parcelable
{

    /**
     * Reads in writeToParcel's order, where postTypeId comes before likeCount, unlike the field
     * declarations.
     */
    protected Post(Parcel in)
    {
        id = in.readString();
        nickname = in.readString();
        title = in.readString();
        content = in.readString();
        readCount = in.readInt();
        isMine = in.readByte() != 0;
        isLiked = in.readByte() != 0;
        commentCount = in.readInt();
        postTypeId = in.readInt();
        likeCount = in.readInt();
        createdAt = in.readLong();
        // Picture.CREATOR rebuilds the list that writeTypedList stored.
        pictureList = in.createTypedArrayList(Picture.CREATOR);
        inquiry = in.readParcelable(Inquiry.class.getClassLoader());
        carRegisterType = in.readInt();


    }

    public static final Creator<Post> CREATOR = new Creator<Post>()
    {
        @Override
        public Post createFromParcel(Parcel in)
        {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size)
        {
            return new Post[size];
        }
    };




    /**
     * Maps the server's numeric string codes to post kinds.
     */
    public enum PostType
    {
        Free("1"),
        Cast("2"),
        Notice("9"),
        Sell("10"),
        Inquiry("11"),
        Shop("12");

        /**
         * Linear scan over the string codes: convert("10") returns Sell, while convert("3") or
         * null returns null, which callers must handle.
         */
        public static PostType convert(String value)
        {
            PostType[] array = values();
            for (PostType item : array)
            {
                if (item.value.equals(value))
                    return item;
            }

            return null;
        }

        private String value;

        PostType(String v)
        {
            value = v;
        }

        public String getValue()
        {
            return value;
        }
    }

    private final String id;
    private final String nickname;
    private final String title;
    private final String content;
    private final int readCount;
    private final boolean isMine;
    private final boolean isLiked;
    private final int commentCount;
    private final int likeCount;
    private final long createdAt;
    private final List<Picture> pictureList;
    private final int postTypeId;
    private final Inquiry inquiry; // 정비영수증에서 필요한 정보가 저장되어 있다. 사고유무, 주행거리 등
    private final int carRegisterType; // 2: autoplus로 등록한 차량



    public int getCarRegisterType() {
        return carRegisterType;
    }

    /**
     * True only for register type 2; the constructor's default 0 gives false.
     */
    public boolean isAutoplusCar(){
        if(carRegisterType == 2){
            return true;
        }else{
            return false;
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    /**
     * Keeps at most the first 50 chars: a 70-char content yields its first 50, a 30-char content
     * is returned whole.
     */
    public String getContentForShare() {
        String strContent = content;
        if(strContent.length() > 50)strContent = strContent.substring(0, 50);

        return strContent;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public Inquiry getInquiry() {
        return inquiry;
    }

    /**
     * Layout: the car line, then a details line when any detail exists, then a blank line and the
     * repair item when present. Example: date "201903", color "White", displacement "1998", fuel
     * "Gasoline", mileage 50000, accident 1, area "Seoul" "Gangnam" and repair item "Oil" give
     * "2019.03 ∙ White ∙ 1998 cc ∙ Gasoline\n50000 km ∙ 무사고 ∙ Seoul Gangnam\n\n정비항목 : Oil". With
     * no car, carInfo stays "" and the text begins with a newline.
     */
    public String getInquiryInfo() {
        // 상세보기에서 사용될 차량 정보와 부가 정보(주행거리, 사고유무, 지역, 정비항목)를 만들어 낸다.
        String carInfo = "";
        String addInfo = "";
        String repairItem = inquiry != null ? inquiry.getRepairItem() : null;

        if(inquiry != null) {
            if(inquiry.getCar() != null) {
                CarInfo car = inquiry.getCar();
                String regDate = car.getRegDate();
                String color = car.getColor();
                String displacement = car.getDisplacement(); // 배기량
                String fuelType = car.getFuelType();

                if (!TextUtils.isEmpty(regDate)) {
                    // Only a six-character date is reformatted, e.g. "201903" becomes "2019.03";
                    // other lengths pass through unchanged.
                    if (regDate.length() == 6) {
                        regDate = regDate.substring(0, 4) + "." + regDate.substring(4, 6);
                    }
                } else {
                    regDate = "";
                }

                // From here on, color serves as the running accumulator for the whole car line.
                if (!TextUtils.isEmpty(color)) {
                    if (!TextUtils.isEmpty(regDate)) {
                        color = regDate + " ∙ " + color;
                    }
                } else {
                    // With no color, the line starts from regDate, which may itself be "".
                    color = regDate;
                }

                // Displacement gets a " cc" suffix, with a separator only if something precedes
                // it.
                if (!TextUtils.isEmpty(displacement)) {
                    if (TextUtils.isEmpty(color)) {
                        color = "";
                    } else {
                        color = color + " ∙ ";
                    }

                    color = color + displacement + " cc";
                }

                // Fuel type is appended last, again with a separator only when the line is
                // non-empty.
                if (!TextUtils.isEmpty(fuelType)) {
                    if (!TextUtils.isEmpty(color)) {
                        color = color + " ∙ ";
                    }
                    color = color + fuelType;
                }

                carInfo = color;
            }


            // -1 is Inquiry's "not given" default, so any non-negative mileage is shown, 0
            // included, as a plain integer with no grouping.
            if (inquiry.getMileage() > -1) {
                addInfo = inquiry.getMileage() + " km";
            }

            if (inquiry.getAccident() > -1) {
                if(!TextUtils.isEmpty(addInfo)) {
                    addInfo = addInfo + " ∙ ";
                }

                // Only the codes 0, 1 and 2 have labels: unknown, no accident and accident.
                switch (inquiry.getAccident()) {

                    case 0:
                        addInfo = addInfo + "사고유무 모름";
                        break;
                    case 1:
                        addInfo = addInfo + "무사고";
                        break;
                    case 2:
                        addInfo = addInfo + "유사고";
                        break;
                }
            }

            String main = inquiry.getAreaMain();
            String sub = inquiry.getAreaSub();

            // The area is added only when both parts are present, joined by a single space.
            if (!TextUtils.isEmpty(main) && !TextUtils.isEmpty(sub)) {
                if (!TextUtils.isEmpty(addInfo))
                    addInfo = addInfo + " ∙ ";
                addInfo = addInfo + main + " " + sub;
            }
        }

        // repairItem was captured before the null check above, so it is null whenever inquiry is
        // null.
        if(!TextUtils.isEmpty(repairItem)) {
            String result = "정비항목 : " + repairItem;

            if (TextUtils.isEmpty(addInfo)) {
                return carInfo + "\n\n" + result;
            } else {
                return carInfo + "\n" + addInfo + "\n\n" + result;
            }
        }else{
            if(!TextUtils.isEmpty(addInfo)) {
                return carInfo + "\n" + addInfo;
            }else{
                return carInfo;
            }
        }
    }

    /**
     * Example: company "C", submodel "M", grade "G" and subgrade "S" give "C M G S"; without the
     * company they give "M G S"; no inquiry or no car gives "".
     */
    public String getInquiryTitle() {
        // 상세보기에서 사용될 차량의 정보에서 타이틀(제조사/모델)을 만들어 낸다.
        String result = "";

        if(inquiry != null) {
            if(inquiry.getCar() != null) {
                CarInfo car = inquiry.getCar();

                String company = car.getCompany(); // 제조사
                String model = car.getSubmodel();
                String grade = car.getGrade();
                String subGrade = car.getSubgrade();

                result = "";

                if (!TextUtils.isEmpty(company)) {
                    result = company;
                }

                // model becomes company plus submodel, or the company alone when the submodel is
                // empty.
                if (!TextUtils.isEmpty(model)) {
                    if(!TextUtils.isEmpty(result)) {
                        model = result + " " + model;
                    }
                }else{
                    model = result;
                }

                // result is rebuilt from model, so grade and then subgrade are appended after
                // company and submodel.
                if (!TextUtils.isEmpty(grade)) {
                    if(TextUtils.isEmpty(model)) {
                        result = grade;
                    }else{
                        result = model + " " + grade;
                    }
                }else{
                    result = model;
                }

                if(!TextUtils.isEmpty(subGrade)) {
                    if (TextUtils.isEmpty(result)) {
                        result = subGrade;
                    } else {
                        result = result + " " + subGrade;
                    }
                }
            }
        }

        return result;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getNickname() {
        return nickname;
    }

    public List<Picture> getPictureList() {
        return pictureList;
    }

    public int getPostTypeId() {
        return postTypeId;
    }

    public int getReadCount() {
        return readCount;
    }

    /**
     * Raw title, without the category prefix that getTitle adds.
     */
    public String getSourceTitle() {
        return title;
    }

    /**
     * Example: category title "Engine" and title "Noise" give "[Engine] Noise"; no inquiry or a
     * null category title leaves the title unchanged.
     */
    public String getTitle() {
        if(inquiry != null && inquiry.getCategoryTitle() != null){
            return "[" + inquiry.getCategoryTitle()  + "] " + title;
        }else{
            return title;
        }
    }

    /**
     * The same 50-char cut as getContentForShare, applied to the raw title, so no category prefix
     * is included.
     */
    public String getTitleForShare() {
        String strTitle = title;
        if(strTitle.length() > 50)strTitle = strTitle.substring(0, 50);

        return strTitle;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * Package-private; required keys use get accessors, while optional ones supply defaults: post
     * type 0, a fresh empty picture list, a null inquiry and register type 0.
     */
    Post(ResponseBody res) throws ResponseBody.ResponseBodyException
    {
        this.id = res.getString("id");
        this.nickname = res.getString("nickname");
        this.title = res.getString("title");
        this.content = res.getString("content");
        this.readCount = res.getInt("read_count");
        this.isMine = res.getBoolean("is_mine");
        this.isLiked = res.getBoolean("is_liked_by_me");
        this.commentCount = res.getInt("comment_count");
        this.likeCount = res.getInt("like_count");
        this.createdAt = res.getLong("created_at");
        this.postTypeId = res.optInt("post_type_id", 0);
        this.pictureList = res.optConvertedList("pictures", Picture.CONVERTER, new ArrayList<>());
        this.inquiry = res.optConverted("inquiry", Inquiry.CONVERTER, null);
        this.carRegisterType = res.optInt("car_register_type", 0);
    }

    @Override
    public String toString()
    {
        return "Post{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", readCount=" + readCount +
                ", isMine=" + isMine +
                ", isLiked=" + isLiked +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", createdAt=" + createdAt +
                ", pictureList=" + pictureList +

                ", carRegisterType =" + carRegisterType +

                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Order must match the parcel constructor field for field; the inquiry is nested with the same
     * flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(readCount);
        dest.writeByte((byte) (isMine ? 1 : 0));
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeInt(commentCount);
        dest.writeInt(postTypeId);
        dest.writeInt(likeCount);
        dest.writeLong(createdAt);
        dest.writeTypedList(pictureList);
        dest.writeParcelable(inquiry, flags);
        dest.writeInt(carRegisterType);
    }

    /**
     * Lets ResponseBody build Post instances from nested or listed objects.
     */
    public static ResponseBody.Converter<Post> CONVERTER = new ResponseBody.Converter<Post>()
    {
        @Override
        public Post convert(ResponseBody res) throws ResponseBody.ResponseBodyException
        {
            return new Post(res);
        }
    };
}
