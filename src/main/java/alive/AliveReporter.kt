/*
 * Posts the AliveType's name as field type to the report server's /report/alive, without waiting.
 */
package alive

import com.zm.common.Kue
import configs.API
import configs.getHttp
import enum_.AliveType

object AliveReporter {
    fun report(type: AliveType) {
        getHttp(Kue.kue).post {
            baseURL = API.REPORT_URL
            url = "/report/alive"
            data = mapOf("type" to type.name)
        }
    }
}
