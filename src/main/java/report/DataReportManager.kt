/*
 * Singleton that posts one key-value pair as a form to the report server's /report/data, in the
 * background, without waiting for a reply.
 */
package report

import com.zm.common.Kue
import configs.API
import configs.getHttp

class DataReportManager private constructor() {
    fun report(key: String, value: String) {
        getHttp(Kue.kue).post {
            baseURL = API.REPORT_URL
            url = "/report/data"
            data = mapOf(key to value)
        }
    }

    companion object {
        private val instance = DataReportManager()

        fun getInstance() = instance
    }
}
