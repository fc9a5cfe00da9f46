package com.xj.saplingwalk

import android.content.Context
import com.alibaba.android.arouter.utils.ClassUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The host's part for ARouter under Robolectric: there are no dex files to scan, so the classes of the asked
 * package are listed from the class path's folders (where the build unpacks the AARs' classes).
 */
@Implements(ClassUtils::class)
class ShadowClassUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> =
            ShadowClassUtils::class.java.classLoader!!.getResources(packageName.replace('.', '/')).toList()
                .filter { it.protocol == "file" }
                .flatMap { File(it.toURI()).list()!!.filter { name -> name.endsWith(".class") } }
                .map { "$packageName.${it.removeSuffix(".class")}" }.toSet()
    }
}
