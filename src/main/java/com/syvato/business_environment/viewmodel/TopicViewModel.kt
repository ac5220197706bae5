/*
 * Turns a unit id placed in data into a topic fetch when init runs, so the id must be set before
 * init.
 */
package com.syvato.business_environment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syvato.business_environment.model.chapter.unit.Topic
import com.syvato.business_environment.repositories.TopicRepository

class TopicViewModel : ViewModel() {

    private var topicRepository: TopicRepository? = null
    private var mutableLiveData: MutableLiveData<Topic>? = null
    val data: MutableLiveData<String> = MutableLiveData()

    fun init() {
        if (mutableLiveData != null) {
            return
        }
        topicRepository = TopicRepository().instance
        // With no id, nothing is fetched and mutableLiveData stays null, so a later init can
        // retry.
        mutableLiveData = data.value?.let { topicRepository!!.getTopics(it) }
    }

    fun getTopics(): LiveData<Topic>? {
        return mutableLiveData
    }

    fun getIsLoading(): LiveData<Boolean> {
        // Throws unless init has run, because only init assigns the repository.
        return topicRepository!!.getIsLoading()
    }
}
