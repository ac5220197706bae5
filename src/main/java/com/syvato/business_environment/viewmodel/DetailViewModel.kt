/*
 * Turns a topic id placed in data into a detail fetch when init runs, so the id must be set before
 * init is called.
 */
package com.syvato.business_environment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syvato.business_environment.model.chapter.detail.Detail
import com.syvato.business_environment.repositories.DetailRepository

class DetailViewModel : ViewModel() {

    private var detailRepository: DetailRepository? = null
    private var mutableLiveData: MutableLiveData<Detail>? = null
    val data: MutableLiveData<String> = MutableLiveData()

    fun init() {
        if (mutableLiveData != null) {
            return
        }
        detailRepository = DetailRepository().instance
        // With no id set, nothing is fetched and mutableLiveData stays null, so a later init can
        // still start the fetch.
        mutableLiveData = data.value?.let { detailRepository!!.getDetail(it) }
    }

    fun getDetail(): LiveData<Detail>? {
        return mutableLiveData
    }

    fun getIsLoading(): LiveData<Boolean> {
        // Throws if init has not run, since only init assigns the repository.
        return detailRepository!!.getIsLoading()
    }
}
