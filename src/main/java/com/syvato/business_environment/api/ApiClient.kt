/*
 * Declares Retrofit GET calls for chapters, topics and details. Each takes one string id, sent as
 * a query parameter, and returns a Call for the caller to execute or enqueue.
 */
package com.syvato.business_environment.api

import com.syvato.business_environment.model.chapter.Chapter
import com.syvato.business_environment.model.chapter.detail.Detail
import com.syvato.business_environment.model.chapter.unit.Topic

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiClient
{
    @GET("get_edu_chapters.php")
    fun getChapters(@Query("sub_id") sub_id:String):Call<Chapter>

    @GET("get_edu_topics.php")
    fun getTopics(@Query("unit_id") unit_id:String):Call<Topic>

    @GET("get_edu_detail.php")
    fun getDetail(@Query("topic_id") topic_id:String):Call<Detail>
}
