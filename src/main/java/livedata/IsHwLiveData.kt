package livedata

import androidx.lifecycle.MutableLiveData

/** Whether the app runs in review mode: set by MainApplication's review check, observed by StartActivity. */
object IsHwLiveData : MutableLiveData<Boolean>()
