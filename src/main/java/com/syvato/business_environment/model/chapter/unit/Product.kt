/*
 * Holds one topic entry as Gson fills it from JSON, each property taken from the snake_case key in
 * its annotation and left null when that key is absent.
 */
package com.syvato.business_environment.model.chapter.unit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Product {

    @SerializedName("fav_flag")
    @Expose
    var favFlag: String? = null

    @SerializedName("like_flag")
    @Expose
    var likeFlag: String? = null

    /**
     * The like count arrives as a string, not a number.
     */
    @SerializedName("likes")
    @Expose
    var likes: String? = null

    @SerializedName("topic_id")
    @Expose
    var topicId: String? = null

    @SerializedName("topic_title")
    @Expose
    var topicTitle: String? = null

    @SerializedName("view_count")
    @Expose
    var viewCount: String? = null

}
