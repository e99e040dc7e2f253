/*
 * Keeps one preferred IP per domain for the reporting SDK. init starts a coroutine that downloads
 * the IP list, replaces the database table with it, then calls fetchFromDB. A failed request or
 * any thrown error also falls back to fetchFromDB, which works on whatever the table already
 * holds. fetchFromDB groups the stored rows by domain and writes the chosen IP into the in-memory
 * fastestIP map, which getFastestIP reads. The map is filled in the background, so a domain has no
 * entry until that work finishes.
 */
package com.ixriza.sdk.report.base.v2.base.core

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.base.v2.base.db.SIPData
import com.ixriza.sdk.report.base.v2.base.db.sip.SIPDBManager
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import com.ixriza.sdk.report.base.v2.base.http.HttpHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpStatus
import com.ixriza.sdk.report.base.v2.base.http.IPPingHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * SLB IP管理器。从接口获取IP列表并存入数据库，按域名分组后，
 * 选择最快的SLB IP作为该域名访问的IP地址。
 */
object SIPManager {

    private const val TAG = "SIPManager"

    private val dbManager by lazy { SIPDBManager() }
    /**
     * Maps each domain to its chosen IP. It is concurrent because background coroutines write it
     * while callers read it. Entries are only added or overwritten here, never removed.
     */
    private val fastestIP = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun init() {
        fetchFromServer()
    }

    private fun fetchFromDB() {
        // Runs on the IO dispatcher, so the query and the per-domain speed check stay off the
        // calling thread. Callers return before the map is updated.
        sdkScope.launch(Dispatchers.IO) {
            // 查询获取列表
            val ipList = dbManager.getAllIPList()
            ReportLogger.i(TAG, "从数据库中获取到的SLB IP列表为：${GsonUtil.toJsonStr(ipList)}")
            // With an empty table the map keeps whatever it held before.
            if (ipList.isNotEmpty()) {
                // 按照domain对IP列表进行分组
                val groupBy = ipList.groupBy { it.domain }
                //遍历groupBy
                groupBy.forEach { (domain, list) ->
                    if (list.size == 1) {
                        // 只有一个IP，直接使用没有必要进行排序
                        fastestIP[domain] = list.first().ip
                    } else {
                        //针对同一域名下，筛选出最快的IP
                        val fastIP = IPPingHelper().checkServiceAddress(list)
                        // If the check yields no address, the domain keeps its earlier entry, or
                        // stays without one.
                        if (fastIP != null) {
                            fastestIP[domain] = fastIP.ip
                        }
                    }
                }
            }
        }
    }

    private fun fetchFromServer() {
        //生成异常捕获器
        val coroutineExceptionHandler = object :
            CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            // Receives anything thrown out of the launch below that its try does not catch, and
            // falls back to stored addresses.
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable
            ) {
                //异常时判断此时数据库是否有数据，如果有的话先使用数据库中的ip list
                sdkScope.launch {
                    fetchFromDB()
                }
            }
        }
        sdkScope.launch(coroutineExceptionHandler) {
            try {
                val result = HttpResultHandler {
                    BaseRequestFactory.createRequestBody(null).run {
                        HttpHandler.baseRequest.runSIPList(this).execute()
                    }
                }.execute()
                when (result) {
                    is HttpStatus.Error -> {
                        ReportLogger.e(
                            TAG,
                            "fetch SLB IP Error: " +
                                    "result = ${result.errorMsg}, code = ${result.errorCode}",
                            result.exception
                        )
                        fetchFromDB()
                    }

                    is HttpStatus.Success -> {
                        // A null body becomes an empty JSON object, so optJSONArray finds no
                        // ip_list and nothing is inserted.
                        val resultDataStr = result.data ?: "{}"
                        ReportLogger.i(TAG, "从接口中获取到的SLB IP列表为：$resultDataStr")
                        // The table is cleared before parsing. A successful response with no
                        // usable entries leaves it empty, and fetchFromDB then changes nothing in
                        // the map.
                        try {
                            // 清空表
                            dbManager.deleteAll()
                            //处理请求回来的ip列表
                            if (!TextUtils.isEmpty(resultDataStr)) {
                                val list =
                                    JSONObject(resultDataStr).optJSONArray("ip_list")
                                if (list != null && list.length() > 0) {
                                    // Gson maps each element of ip_list to a SIPData. A malformed
                                    // element throws, and the catch below falls back to
                                    // fetchFromDB.
                                    val datas: ArrayList<SIPData> = Gson().fromJson<ArrayList<SIPData>>(
                                        list.toString(),
                                        object : TypeToken<ArrayList<SIPData>>() {}.type
                                    )
                                    if (datas.isNotEmpty()) {
                                        ReportLogger.i(TAG, "从接口中获取到的SLB IP列表为：$datas")
                                        dbManager.insertIPList(datas)
                                    }
                                }
                            }
                            // Reads back the rows just stored and picks a per-domain IP from them.
                            fetchFromDB()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // 出错时仍使用数据库中已有的数据
                            fetchFromDB()
                        }
                    }
                }
            } catch (e: Exception) {
                fetchFromDB()
            }
        }
    }

    fun getFastestIP(domain: String): String {
        // An empty string means no IP has been chosen for this domain yet.
        return fastestIP[domain] ?: ""
    }
}
