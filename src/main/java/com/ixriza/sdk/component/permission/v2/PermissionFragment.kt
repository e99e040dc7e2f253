/*
 * Runs one permission request as a fragment that is its own IPermissionState. Each onResume hides
 * the guide overlay and re-reads the grant state, which calls back onGrantedAll, onGrantedPartial
 * or onDenied. onDenied picks the next step from the flow state computed in onViewCreated and from
 * two flags: launch the system dialog, show a guide overlay linking to app settings, or give up.
 * Denials are counted per permission in a Gson list stored under "PERMISSION" in the
 * "permissions_records" preferences, and those counts set the flow state next time.
 */
package com.ixriza.sdk.component.permission.v2

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixriza.sdk.component.permission.PermissionUtil
import com.ixriza.sdk.component.permission.R
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.FragmentUtil
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.component.util.setDebouncedOnClickListener
import com.ixriza.sdk.component.util.tryCatch

class PermissionFragment : Fragment(), IPermissionState {
    companion object {
        private const val TAG = "PermissionFragment"
        /**
         * Threshold on the lowest stored denial count within wholePermission; reaching it puts
         * checkFlow in DENIED, where the system dialog is not relaunched.
         */
        private const val MAX_REQUEST_COUNT = 2
    }

    /**
     * 已弹出引导
     */
    private var guideDialogShowed: Boolean = false

    /** 请求系统权限 */
    private var requestSysPermission = false

    private val tipsTv by lazy { view?.findViewById<TextView>(R.id.tipsTx) }
    private val contentTv by lazy { view?.findViewById<EditText>(R.id.contentTv) }
    private val closeTv by lazy { view?.findViewById<TextView>(R.id.closeTv) }
    private val settingTv by lazy { view?.findViewById<TextView>(R.id.settingTv) }
    private val spacer by lazy { view?.findViewById<View>(R.id.spacer) }
    private val container by lazy { view?.findViewById<LinearLayout>(R.id.container) }
    private val guideDialog by lazy { view?.findViewById<LinearLayout>(R.id.guideDialog) }
    private val isForceRequest: Boolean by lazy { arguments?.getBoolean("FORCE_REQUEST") ?: false }
    private val permissionInfo: PermissionInfo by lazy {
        Gson().fromJson(
            arguments?.getString("PERMISSION"),
            object : TypeToken<PermissionInfo>() {}.type
        )
    }
    /**
     * A missing preference yields a null string, Gson returns null for it, and the list starts
     * empty. updateRequest mutates this list and rewrites it whole.
     */
    private val permissionInfoCache: MutableList<RequestPermissionInfo> by lazy {
        Gson().fromJson(
            sp.getString("PERMISSION"),
            object : TypeToken<MutableList<RequestPermissionInfo>>() {}.type
        ) ?: mutableListOf()
    }

    /**
     * Registered as a field initializer because AndroidX requires registration before the fragment
     * is created. The result lambda is empty, so the outcome is read by the next checkPermission
     * run from onResume.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}

    private val sp: SharedPrefUtil by lazy { SharedPrefUtil(AppUtil.getContext(), "permissions_records") }

    private var permissionFlow: PermissionFlow = PermissionFlow.INIT

    /**
     * An empty cache keeps the current state, which is INIT on first use. A partialPermission with
     * no cache entry forces INIT. Otherwise the smallest count among cached entries in
     * wholePermission decides. With wholePermission [A, B], cache A:2, B:1 gives 1, so
     * FIRST_DENIED; A:2 alone gives DENIED; no matching entry gives 0, so INIT.
     */
    private fun checkFlow(): PermissionFlow {
        if (permissionInfoCache.isEmpty()) {
            return permissionFlow
        }
        // 权限组中有任一组权限未被请求
        val partialPermission = permissionInfo.partialPermission
        if (!partialPermission.isNullOrEmpty() && permissionInfoCache.firstOrNull { it.permission == permissionInfo.partialPermission } == null) {
            permissionFlow = PermissionFlow.INIT
            return permissionFlow
        }
        val count = permissionInfoCache
            .filter { permissionInfo.wholePermission.contains(it.permission) }
            .minByOrNull { it.count }
            ?.count ?: 0
        permissionFlow = if (count >= MAX_REQUEST_COUNT) {
            PermissionFlow.DENIED
        } else if (count == 0) {
            PermissionFlow.INIT
        } else {
            PermissionFlow.FIRST_DENIED
        }
        return permissionFlow
    }

    /**
     * Clears the overlay first so a return from settings or the system dialog starts from a plain
     * screen, then passes this fragment as the callback so results reach its own handlers.
     */
    private fun checkPermissionFlow() {
        requireActivity().runOnUiThread {
            guideDialog?.visibility = View.GONE
            container?.setBackgroundColor(0)
        }
        checkPermission(this)
    }

    /**
     * 不再进行重试
     */
    private fun denied(
        permissions: List<String>,
        isUpdateCache: Boolean = true
    ) {
        PermissionManager.notifyDenied(permissions)
        if (isUpdateCache)
            updateRequest(permissions, null)
        with(FragmentUtil) { remove() }
    }

    /**
     * 开始权限回退引导弹窗流程
     */
    private fun startPermissionMultiDeniedFlow() {
        requireActivity().runOnUiThread {
            container?.setBackgroundColor(Color.parseColor("#99000000"))
            guideDialog?.visibility = View.VISIBLE
            val tips = arguments?.getString("TIPS")
            tipsTv?.let {
                if (TextUtils.isEmpty(tips)) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    it.text = tips
                }
            }
            contentTv?.setText(arguments?.getString("CONTENT"))
            closeTv?.let {
                if (isForceRequest) {
                    it.visibility = View.GONE
                    spacer?.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    spacer?.visibility = View.VISIBLE
                }
                arguments?.getString("CLOSE_TEXT")?.let { text -> it.text = text }
                it.setDebouncedOnClickListener {
                    onDenied(permissionInfo.allPermission)
                }
            }
            arguments?.getString("SETTING_TEXT")?.let { text -> settingTv?.text = text }
            settingTv?.setDebouncedOnClickListener {
                tryCatch {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).run {
                        data = Uri.fromParts("package", requireActivity().packageName, null)
                        startActivity(this)
                    }
                }
            }
            guideDialogShowed = true
        }
    }

    /**
     * 开始系统权限流程
     */
    private fun startPermissionRequestBySysFlow() {
        // Set before launching so the following onDenied or onGrantedPartial knows the system
        // dialog was already shown in this instance.
        requestSysPermission = true
        requireActivity().runOnUiThread {
            guideDialog?.visibility = View.GONE
            container?.setBackgroundColor(0)
        }
        permissionLauncher.launch(permissionInfo.allPermission.toTypedArray())
    }

    /**
     * @param denied 被拒绝的权限
     * @param granted 已授权的权限
     */
    private fun updateRequest(denied: List<String>?, granted: List<String>?) {
        if (granted != null) {
            // 权限申请通过，从缓存中删除
            granted.forEach { permission ->
                val cache = permissionInfoCache.firstOrNull { it.permission == permission }
                cache?.let {
                    permissionInfoCache.remove(it)
                }
            }
        }
        if (denied != null) {
            denied.forEach { permission ->
                val cache = permissionInfoCache.firstOrNull { it.permission == permission }
                cache?.let {
                    it.count++
                } ?: let {
                    permissionInfoCache.add(RequestPermissionInfo(permission, 1))
                }
            }
        }
        // 更新SharePreference
        sp.putString("PERMISSION", Gson().toJson(permissionInfoCache))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.permission_fragment, null)
    }

    /**
     * In INIT with the rationale flag set, the guide is shown once and the next denial ends the
     * flow. Without it, Harmony devices go system dialog, then guide, then denial, while other
     * devices go system dialog, then denial, with no guide.
     */
    override fun onDenied(permissions: List<String>) {
        when (permissionFlow) {
            PermissionFlow.INIT -> {
                if (PermissionUtil.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        permissionInfo.wholePermission
                    )
                ) {
                    if (guideDialogShowed) {
                        denied(permissions)
                    } else {
                        startPermissionMultiDeniedFlow()
                    }
                } else {
                    // 鸿蒙对ShouldShowRequestPermissionRationale更新问题兼容
                    if (DeviceUtil.isHarmony(requireActivity())) {
                        if (requestSysPermission) {
                            if (guideDialogShowed)
                            // 被拒绝
                                denied(permissions)
                            else
                            // 弹引导弹窗
                                startPermissionMultiDeniedFlow()
                        } else {
                            // 请求系统权限
                            startPermissionRequestBySysFlow()
                        }
                    } else if (requestSysPermission) {
                        denied(permissions)
                    } else {
                        startPermissionRequestBySysFlow()
                    }
                }
            }

            // After an earlier denial, the system dialog is relaunched only while the rationale
            // flag is set and it has not yet run here. Otherwise Harmony devices get the guide
            // before failing, and other devices fail at once.
            PermissionFlow.FIRST_DENIED -> {
                if (PermissionUtil.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        permissionInfo.wholePermission
                    ) && !requestSysPermission
                ) {
                    startPermissionRequestBySysFlow()
                } else if (DeviceUtil.isHarmony(requireActivity())) {
                    if (guideDialogShowed) {
                        // 被拒绝
                        denied(permissions)
                    } else {
                        // 弹引导弹窗
                        startPermissionMultiDeniedFlow()
                    }
                } else {
                    // 被拒绝
                    denied(permissions)
                }
            }

            // Counts are not raised again, since the stored minimum is already at least
            // MAX_REQUEST_COUNT.
            PermissionFlow.DENIED -> {
                if (guideDialogShowed) {
                    // 被拒绝
                    denied(permissions, false)
                } else {
                    // 弹引导弹窗
                    startPermissionMultiDeniedFlow()
                }
            }
        }
    }

    /**
     * Drops the cache entries for every allPermission, resetting their denial counts.
     */
    override fun onGrantedAll() {
        PermissionManager.notifyGrantedAll()
        with(FragmentUtil) { remove() }
        updateRequest(null, permissionInfo.allPermission)
    }

    /**
     * A partial grant is accepted only after the system dialog ran in this instance; before that,
     * the full allPermission set is requested. Acceptance clears only the partialPermission entry.
     */
    override fun onGrantedPartial() {
        if (requestSysPermission) {
            PermissionManager.notifyGrantedPartial()
            with(FragmentUtil) { remove() }
            updateRequest(null, permissionInfo.partialPermission?.let { listOf(it) })
        } else {
            startPermissionRequestBySysFlow()
        }
    }

    override fun onResume() {
        super.onResume()
        checkPermissionFlow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Computed once per view; onDenied reads this value, and only checkFlow changes it.
        permissionFlow = checkFlow()
    }

    /**
     * Collects the ungranted entries of wholePermission. If all are granted, onGrantedAll runs;
     * otherwise a granted partialPermission gives onGrantedPartial; otherwise partialPermission is
     * appended. Example: wholePermission [A, B], partial C, with only A granted, gives
     * onDenied([B, C]).
     */
    private fun checkPermission(state: IPermissionState? = null): Boolean {
        val denied = permissionInfo.wholePermission.filter {
            requireActivity().checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }.toMutableList()
        if (denied.isEmpty()) {
            state?.onGrantedAll()
            return true
        } else if (permissionInfo.partialPermission != null && requireActivity().checkSelfPermission(
                permissionInfo.partialPermission!!
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            state?.onGrantedPartial()
            return true
        }
        permissionInfo.partialPermission?.let {
            denied.add(it)
        }
        state?.onDenied(denied)
        return false
    }
}
