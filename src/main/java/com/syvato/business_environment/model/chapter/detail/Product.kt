/*
 * Gson model for one topic detail record. Every field, counts and flags included, is held as a
 * nullable String. Callers must convert values such as likes or view_count themselves and handle
 * null when a key is absent.
 */
package com.syvato.business_environment.model.chapter.detail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Product
{
    // description
    @SerializedName("description")
    @Expose
    var description: String? = null

    // fav_flag
    @SerializedName("fav_flag")
    @Expose
    var favFlag: String? = null

    // like_flag
    @SerializedName("like_flag")
    @Expose
    var likeFlag: String? = null

    // likes
    @SerializedName("likes")
    @Expose
    var likes: String? = null

    // topic_id
    @SerializedName("topic_id")
    @Expose
    var topicId: String? = null

    // topic_title
    @SerializedName("topic_title")
    @Expose
    var topicTitle: String? = null

    // view_count
    @SerializedName("view_count")
    @Expose
    var viewCount: String? = null
}
