/*
 * Represents a tree of areas: each node has an id, a display name and a list of child nodes of the
 * same type. Nodes are built recursively from a server response, from stored JSON, or from a
 * Parcel, and toJSONObject writes the same id/name/children shape the JSONObject constructor
 * reads. ALL is a shared entry with a null id and no children. Display code gets the label through
 * NameProvider.getName.
 */
package com.lanlalor.lanlalor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.data.json.JsonConvertible;
import com.lanlalor.lanlalor.interfaces.NameProvider;

public class AreaCode implements NameProvider, Parcelable, JsonConvertible {
    /**
     * Shared entry with a null id and no children, since the two-argument constructor keeps the
     * empty list from the field initializer.
     */
    public static AreaCode ALL = new AreaCode(null, "전체지역");
    public static ResponseBody.Converter<AreaCode> CONVERTER = new ResponseBody.Converter<AreaCode>() {
        @Override
        public AreaCode convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new AreaCode(response);
        }
    };

    /**
     * Not final because three constructors replace this list; only the (id, name) constructor
     * keeps the initial empty ArrayList.
     */
    private List<AreaCode> children = new ArrayList<>();
    private final String name;
    private final String id;

    protected AreaCode(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Reads children with this class's own CREATOR, so the Parcel constructor recurses once
        // per nested level of the tree.
        children = in.createTypedArrayList(CREATOR);
    }

    public AreaCode(ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.id = response.getString("id");
        this.name = response.getString("name");
        // Children are optional here: a node without a children key gets an empty list, and each
        // child is converted by this same CONVERTER.
        this.children = response.optConvertedList("children", CONVERTER, Collections.emptyList());
    }

    public AreaCode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public AreaCode(JSONObject jsonObject1) throws JSONException {
        this.id = jsonObject1.getString("id");
        this.name = jsonObject1.getString("name");

        // getJSONArray throws JSONException if children is absent, so stored JSON must carry the
        // key. toJSONObject writes it for every node; a leaf writes "children":[] and reads back
        // with zero loop iterations.
        JSONArray jsonArray = jsonObject1.getJSONArray("children");
        this.children = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            children.add(new AreaCode(jsonArray.getJSONObject(i)));
        }
    }

    public static final Creator<AreaCode> CREATOR = new Creator<AreaCode>() {
        @Override
        public AreaCode createFromParcel(Parcel in) {
            return new AreaCode(in);
        }

        @Override
        public AreaCode[] newArray(int size) {
            return new AreaCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // Order id, name, children matches the Parcel constructor.
        dest.writeTypedList(children);
    }

    public List<AreaCode> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName(Context context) {
        return this.name;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("name", name);

        JSONArray jsonArray = new JSONArray();
        // Serializes children depth-first by calling toJSONObject on each, so the whole subtree
        // ends up in one JSONObject.
        for (AreaCode p : children) {
            jsonArray.put(p.toJSONObject());
        }
        jsonObject.put("children", jsonArray);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "AreaCode{" +
                "children=" + children +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
