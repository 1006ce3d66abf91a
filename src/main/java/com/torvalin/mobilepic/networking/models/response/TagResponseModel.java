/*
 * Maps a nested code list reply, where data holds Codelists, each with a Codelist array of
 * entries. Each entry's Item array holds Key and Value pairs, next to a message and a status.
 */
package com.torvalin.mobilepic.networking.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagResponseModel extends BaseResponseModel{
    @SerializedName("data")
    public TagDataModel data;

    /**
     * Has no annotation, so Gson matches it to a JSON key called name, and the constructor also
     * sets it by hand.
     */
    private String name;

    public TagResponseModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public class ItemTag{
        @SerializedName("Key")
        public String Key;
        @SerializedName("Value")
        public String value;
    }
    public class TagModel{
        @SerializedName("Item")
        public List<ItemTag> items;
    }
    public class TagInModel{
        @SerializedName("Codelist")
        public List<TagModel> tags;
    }
    public class TagDataModel{
        @SerializedName("Codelists")
        public List<TagInModel> Codelists;

        @SerializedName("message")
        public String message;

        @SerializedName("status")
        public String status;
    }
}
