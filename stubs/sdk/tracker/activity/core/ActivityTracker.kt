// Stand-in for the maker's activity tracker library (not served): keeps the activity last attached.
package sdk.tracker.activity.core

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityTracker private constructor() {
    private var current = WeakReference<Activity>(null)

    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }

    companion object {
        private val instance = ActivityTracker()

        fun getInstance(): ActivityTracker? = instance
    }
}
