// Stand-in for the maker's dialog helper library (not served): shows a plain dialog holding the view.
package sdk.widget.dialog.helper

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window

object DialogHelper {
    fun showDialog(context: Context, view: View): Dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        show()
    }
}
