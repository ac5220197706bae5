/*
 * Gives the UI chapter LiveData, starting the fetch for the fixed app id only once per ViewModel
 * instance.
 */
package com.syvato.business_environment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syvato.business_environment.model.chapter.Chapter
import com.syvato.business_environment.repositories.ChapterRepository
import com.syvato.business_environment.utils.AppConstants

class ChapterViewModel constructor() : ViewModel() {

    private var chapterRepository: ChapterRepository? = null
    private var mutableLiveData: MutableLiveData<Chapter>? = null

    fun init() {
        // Repeated calls, such as from a recreated screen reusing this ViewModel, return early
        // instead of refetching.
        if (mutableLiveData != null) {
            return
        }
        chapterRepository = ChapterRepository().instance
        mutableLiveData = chapterRepository!!.getChapters(AppConstants.APP_ID)
    }

    fun getChapters(): LiveData<Chapter>? {
        return mutableLiveData
    }

    fun getIsLoading(): LiveData<Boolean> {
        // Throws if init has not run, since the repository is assigned only there.
        return chapterRepository!!.getIsLoading()
    }
}
