/*
 * Fetches chapter data for a subject id through Retrofit and hands it back as LiveData. Each
 * getChapters call builds an API proxy, starts an asynchronous request and returns an empty holder
 * at once. The callbacks later fill that holder and clear the loading flag that getIsLoading
 * exposes.
 */
package com.syvato.business_environment.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.syvato.business_environment.api.ApiClient
import com.syvato.business_environment.model.chapter.Chapter
import com.syvato.business_environment.retrofit.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChapterRepository {

    private var apiClient: ApiClient? = null
    private var chapterRepository: ChapterRepository? = null
    private val isLoading = MutableLiveData<Boolean>()

    /**
     * Creates a repository on first read and keeps it in this object's own field, so later reads
     * on the same object return that one.
     */
    val instance: ChapterRepository
        get() {
            if (chapterRepository == null) {
                chapterRepository = ChapterRepository()
            }
            return chapterRepository!!
        }

    fun getChapters(subId: String): MutableLiveData<Chapter> {
        apiClient = RetrofitService.createService(ApiClient::class.java)
        val result = MutableLiveData<Chapter>()
        // Retrofit delivers these callbacks on Android's main thread, where assigning value
        // directly is allowed.
        apiClient?.getChapters(subId)?.enqueue(object : Callback<Chapter> {
            override fun onResponse(call: Call<Chapter>, response: Response<Chapter>) {
                if (response.isSuccessful) {
                    result.value = response.body()
                }
                // An error status publishes nothing, but the request has ended either way.
                isLoading.value = false
            }

            override fun onFailure(call: Call<Chapter>, t: Throwable) {
                // A network or parsing failure publishes null, so observers must handle a null
                // Chapter.
                result.value = null
                isLoading.value = false
            }
        })
        // Returned before the response arrives, so observers see data only once a callback sets
        // it.
        return result
    }

    fun getIsLoading(): LiveData<Boolean> {
        return isLoading
    }
}
