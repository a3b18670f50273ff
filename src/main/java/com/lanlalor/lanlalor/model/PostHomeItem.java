/*
 * One section of a board home screen: a Kind parsed from the "type" string, plus summaries of the
 * posts in it. Kind links each server string to a numeric id and a display title. convert matches
 * the string form only, so an unknown type leaves type null rather than throwing. A missing
 * "posts" key falls back to an empty list.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class PostHomeItem
{
    public static ResponseBody.Converter<PostHomeItem> CONVERTER = new ResponseBody.Converter<PostHomeItem>()
    {
        @Override
        public PostHomeItem convert(ResponseBody res) throws ResponseBody.ResponseBodyException
        {
            return new PostHomeItem(res);
        }
    };

    /**
     * Example: "sale" converts to Sell, with id 10 and title "판매중개". Ids 1, 2, 9, 10 and 11 equal
     * the PostType codes of the same names; 12 is Receipts here but Shop there, and 5 has no
     * PostType.
     */
    public enum Kind
    {
        Free("freetalk", 1, "자유게시판"),
        Cast("cast", 2, "캐스트"),
        Event("event", 5, "이벤트"),
        Notice("notice", 9, "공지사항"),
        Sell("sale", 10, "판매중개"),
        Inquiry("inquiry", 11, "문의하기"),
        Receipts("receipts", 12, "정비영수증");

        /**
         * Linear scan on the string value; null or unmatched input returns null.
         */
        public static Kind convert(String value)
        {
            Kind[] array = values();
            for (Kind item : array)
            {
                if (item.value.equals(value))
                    return item;
            }

            return null;
        }

        private String value;
        private int id;
        private String title;

        Kind(String v, int id, String title)
        {
            this.id = id;
            this.value = v;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getValue()
        {
            return value;
        }
    }

    private final Kind type;
    private final List<PostSummaryItem> posts;

    PostHomeItem(ResponseBody res) throws ResponseBody.ResponseBodyException
    {
        // type is null when the "type" string matches no Kind.
        this.type = Kind.convert(res.getString("type"));
        this.posts = res.optConvertedList("posts", PostSummaryItem.CONVERTER, new ArrayList<>());
    }

    public List<PostSummaryItem> getPosts()
    {
        return posts;
    }

    public Kind getType()
    {
        return type;
    }
}
