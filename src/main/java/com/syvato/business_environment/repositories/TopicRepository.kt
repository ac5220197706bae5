/*
 * Fetches the topics of one unit and exposes them as LiveData. getTopics creates the API proxy,
 * enqueues the request and returns an empty holder right away. The callbacks fill that holder
 * later and set the loading flag that getIsLoading returns to false.
 */
package com.syvato.business_environment.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.syvato.business_environment.api.ApiClient
import com.syvato.business_environment.model.chapter.unit.Topic
import com.syvato.business_environment.retrofit.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopicRepository {

    private var apiClient: ApiClient? = null
    private var topicRepository: TopicRepository? = null
    private val isLoading = MutableLiveData<Boolean>()

    /**
     * Creates a repository on first read and stores it in this object's field, so later reads on
     * the same object return it.
     */
    val instance: TopicRepository
        get() {
            if (topicRepository == null) {
                topicRepository = TopicRepository()
            }
            return topicRepository!!
        }

    fun getTopics(unitId: String): MutableLiveData<Topic> {
        apiClient = RetrofitService.createService(ApiClient::class.java)
        val result = MutableLiveData<Topic>()
        // These callbacks arrive on Android's main thread, which permits setting value directly.
        apiClient?.getTopics(unitId)?.enqueue(object : Callback<Topic> {
            override fun onResponse(call: Call<Topic>, response: Response<Topic>) {
                if (response.isSuccessful) {
                    result.value = response.body()
                }
                // An error status publishes nothing, but the request has ended either way.
                isLoading.value = false
            }

            override fun onFailure(call: Call<Topic>, t: Throwable) {
                // A transport or parsing failure publishes null, so observers must handle a null
                // Topic.
                result.value = null
                isLoading.value = false
            }
        })
        // Empty when returned, since the response arrives asynchronously.
        return result
    }

    fun getIsLoading(): LiveData<Boolean> {
        return isLoading
    }
}
