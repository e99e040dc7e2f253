/*
 * Picks, by device SDK level, which PermissionInfo entry of a list applies, then either checks its
 * permissions at once or starts a request flow by adding a PermissionFragment whose arguments
 * carry the entry as JSON. Request flows keep their listener in one shared field that the notify
 * methods forward to, so a newer flow replaces an older flow's listener. Builder gathers the text
 * and flags for that fragment into a Bundle. Media permission calls reach MediaPermissionManager
 * by reflection and end in onDenied when it cannot be reached.
 */
package com.ixriza.sdk.component.permission.v2

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.ixriza.sdk.component.permission.PermissionUtil
import com.ixriza.sdk.component.permission.R

object PermissionManager {
    private const val TAG_PERMISSION_FRAGMENT = "PermissionFragment"

    //保存回调
    private var callback: IPermissionState? = null
    //音频和蓝牙连接权限
    private val AUDIO_BLUETOOTH_PERMISSION by lazy {
        mutableListOf<PermissionInfo>().apply {
            add(PermissionInfo(Build.VERSION_CODES.M,listOf(Manifest.permission.RECORD_AUDIO)))
            // From S on, BLUETOOTH_CONNECT is requested along with RECORD_AUDIO, and from M up to
            // S only RECORD_AUDIO is.
            add(PermissionInfo(Build.VERSION_CODES.S,listOf(Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH_CONNECT)))
        }
    }
    //音频权限
    private val AUDIO_PERMISSION by lazy {
        mutableListOf<PermissionInfo>().apply {
            add(PermissionInfo(Build.VERSION_CODES.M,listOf(Manifest.permission.RECORD_AUDIO)))
        }
    }
    //相机权限
    private val CAMERA_PERMISSION by lazy {
        mutableListOf<PermissionInfo>().apply {
            add(PermissionInfo(Build.VERSION_CODES.M,listOf(Manifest.permission.CAMERA)))
        }
    }
    /**
     * 权限请求回调
     */
    fun notifyGrantedAll(){
        // Forwards to the listener stored by the latest startPermissionFlow, and does nothing if
        // none was stored.
        callback?.onGrantedAll()
    }
    fun notifyGrantedPartial(){
        callback?.onGrantedPartial()
    }
    fun notifyDenied(permissions:List<String>){
        callback?.onDenied(permissions)
    }

    private fun startPermissionFlow(activity: FragmentActivity,permissions: List<PermissionInfo>,listener: IPermissionState,args: Bundle?){
        // This is stored before version matching, so even when no entry matches and no fragment is
        // added, this listener replaces the previous one.
        callback = listener
        var permissionInfo: PermissionInfo? = null
        //根据版本后去适配的权限代码
        permissions.sortedBy { it.requireVersion }.let {
            val listIterator = it.listIterator(it.size)
            while (listIterator.hasPrevious()) {
                val info = listIterator.previous()
                if (Build.VERSION.SDK_INT >= info.requireVersion) {
                    permissionInfo = info
                    break
                }
            }
        }

        // When the device is below every requireVersion, nothing is added and no callback fires.
        if (permissionInfo != null){
            val fragmentManager = activity.supportFragmentManager.beginTransaction()
            // A null args gets a fresh Bundle; otherwise PERMISSION is written into the caller's
            // bundle alongside CONTENT and the other options.
            val bundle = args ?: Bundle()
            bundle.putString("PERMISSION", Gson().toJson(permissionInfo!!))
            fragmentManager.add(android.R.id.content, PermissionFragment::class.java, bundle, TAG_PERMISSION_FRAGMENT)
            fragmentManager.addToBackStack(TAG_PERMISSION_FRAGMENT)
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, but then it may not survive a restore.
            fragmentManager.commitAllowingStateLoss()
        }
    }

    /**
     * 申请音频/录音和蓝牙连接权限
     */
    fun checkAndRequestAudioAndBlueToothPermission(activity: FragmentActivity,callback: IPermissionState){
        // Each request builds a fresh Builder with only CONTENT set, so the TIPS, guide and force
        // flags stay unset.
        Builder().setContent(activity.getString(R.string.sdk_permission_audio_bluetooth_denied_tip))
            .startPermissionFlow(activity, AUDIO_BLUETOOTH_PERMISSION, callback)
    }

    /**
     * 申请音频/录音权限
     */
    fun checkAndRequestAudioPermission(activity: FragmentActivity,callback: IPermissionState){
        Builder().setContent(activity.getString(R.string.sdk_permission_audio_denied_tip))
            .startPermissionFlow(activity, AUDIO_PERMISSION, callback)
    }

    /**
     * 申请相机权限
     */
    fun checkAndRequestCameraPermission(activity: FragmentActivity,callback: IPermissionState){
        Builder().setContent(activity.getString(R.string.sdk_permission_camera_denied_tip))
            .startPermissionFlow(activity, CAMERA_PERMISSION, callback)
    }

    fun checkPermission(activity: FragmentActivity,permissions: List<PermissionInfo>,callback: IPermissionState){
        var permissionInfo: PermissionInfo? = null
        // This uses the same version matching as startPermissionFlow, and if nothing matches,
        // callback is never called.
        permissions.sortedBy { it.requireVersion }.let {
            val listIterator = it.listIterator(it.size)
            while (listIterator.hasPrevious()) {
                val info = listIterator.previous()
                if (Build.VERSION.SDK_INT >= info.requireVersion) {
                    permissionInfo = info
                    break
                }
            }
        }
        permissionInfo?.let { checked->
            val deniedPermission = mutableListOf<String>()
            deniedPermission.addAll(checked.wholePermission.filterNot { PermissionUtil.isPermissionGranted(activity, it) })
            // When every whole permission is granted, the result is onGrantedAll without looking
            // at partialPermission.
            if (deniedPermission.isEmpty()){
                callback.onGrantedAll()
            }else{
                // With whole [A, B] and partial C where A is denied, a granted C gives
                // onGrantedPartial and a denied C gives onDenied([A, C]). With no partial
                // permission the result is onDenied([A]).
                checked.partialPermission?.let { partial->
                    if (PermissionUtil.isPermissionGranted(activity, partial)){
                        callback.onGrantedPartial()
                    }else{
                        deniedPermission.add(partial)
                        callback.onDenied(deniedPermission)
                    }
                }?:callback.onDenied(deniedPermission)
            }
        }
    }

    //反射调用媒体权限 ---------------------
    private inline fun <reified T : Any>invokeMediaPermissionMethod(activity: FragmentActivity,listener: IPermissionState,methodName:String){
        try {
            // The class is looked up by name at run time, so this code needs no compile-time link
            // to it; INSTANCE is the static field that holds a Kotlin object's single instance.
            val jClass = Class.forName("com.ixriza.sdk.component.permission.v2.media.MediaPermissionManager")
            val instance = jClass.getDeclaredField("INSTANCE").get(null)
            jClass.getDeclaredMethod(methodName, FragmentActivity::class.java,IPermissionState::class.java)
                .apply {
                    isAccessible = true
                    invoke(instance,activity,listener)
                }
        }catch (e: Exception){
            e.printStackTrace()
            // Any failure, whether a missing class, a missing method or an exception thrown by the
            // invoked method itself, is reported as a denial with an empty list.
            listener.onDenied(emptyList())
        }
    }
    /**
     * 检查每个版本的媒体读取权限
     */
    fun checkMediaPermission(activity: FragmentActivity,callback: IPermissionState){
        invokeMediaPermissionMethod<IPermissionState>(activity,callback,"checkMediaPermission")
    }

    /**
     * 检查图片读取权限
     */
    fun checkImagePermission(activity: FragmentActivity,callback: IPermissionState){
        invokeMediaPermissionMethod<IPermissionState>(activity,callback,"checkImagePermission")
    }

    /**
     * 检查视频读取权限
     */
    fun checkVideoPermission(activity: FragmentActivity,callback: IPermissionState){
        invokeMediaPermissionMethod<IPermissionState>(activity,callback,"checkVideoPermission")
    }

    /**
     * 根据版本申请媒体读取权限
     */
    fun requestMediaPermission(activity: FragmentActivity,callback: IPermissionState){
        invokeMediaPermissionMethod<IPermissionState>(activity,callback,"requestMediaPermission")
    }

    /**
     * 申请图片读取权限
     */
    fun requestImagePermission(activity: FragmentActivity,callback: IPermissionState){
        invokeMediaPermissionMethod<IPermissionState>(activity,callback,"requestImagePermission")
    }

    /**
     * 申请视频读取权限
     */
    fun requestVideoPermission(activity: FragmentActivity,callback: IPermissionState){
        invokeMediaPermissionMethod<IPermissionState>(activity,callback,"requestVideoPermission")
    }

    //反射调用媒体权限 ---------------------

    class Builder{
        /**
         * Each setter writes its key into this Bundle. Since the same Bundle later also receives
         * PERMISSION, reusing one Builder hands the same object to a second fragment with
         * PERMISSION overwritten.
         */
        private val bundle = Bundle()
        /**
        * 权限弹窗内容
        *
        * @param content 弹窗内容
        * @return 建造者本身
        */
        fun setContent(content: String) :Builder{
            bundle.putString("CONTENT", content)
            return this
        }

        /**
         * 权限弹窗中的底部说明
         *
         * @param tips 底部说明
         * @return 建造者本身
         */
        fun setTips(tips: String) :Builder{
            bundle.putString("TIPS", tips)
            return this
        }
        /**
         * @param needShowGuide 是否需要显示权限引导
         * @return 建造者本身
         */
        fun withShowGuide(needShowGuide: Boolean) :Builder{
            bundle.putBoolean("NEED_SHOW_GUIDE", needShowGuide)
            return this
        }

        /**
         * @param forceRequest 是否强制请求权限
         *
         * @return 建造者本身
         */
        fun withForceRequest(forceRequest: Boolean):Builder{
            bundle.putBoolean("FORCE_REQUEST", forceRequest)
            return this
        }

        /**
         * 引导弹窗关闭按钮文字，不设置时使用默认文字
         */
        fun setCloseText(text: String) :Builder{
            bundle.putString("CLOSE_TEXT", text)
            return this
        }

        /**
         * 引导弹窗设置按钮文字，不设置时使用默认文字
         */
        fun setSettingText(text: String) :Builder{
            bundle.putString("SETTING_TEXT", text)
            return this
        }

        fun startPermissionFlow(activity: FragmentActivity,permissions: List<PermissionInfo>,callback: IPermissionState){
            // The builder's own bundle is passed as args, so this path never sends null.
            PermissionManager.startPermissionFlow(activity,permissions, callback, bundle)
        }
    }
}
