package com.ixriza.sdk.netdiagnose.manual.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.ixriza.sdk.netdiagnose.ali.R
import com.ixriza.sdk.netdiagnose.manual.viewmodel.DiagnoseViewModel

/**
 * Base dialog: a subclass supplies layoutId and may override initView.
 */
abstract class BaseDialog : DialogFragment() {
    /**
     * Scoped to the activity, so every dialog in the same activity shares one DiagnoseViewModel.
     * It must only be read after the fragment is attached.
     */
    protected val diagnoseViewModel: DiagnoseViewModel by viewModels(ownerProducer = {
        requireActivity()
    })

    abstract val layoutId: Int

    private fun setupFullScreenUI() {
        //全屏适配
        try {
            // The dialog and its window are null until the fragment creates them, hence the
            // null-safe chain.
            val curWindow = dialog?.window
            val decorView = curWindow?.decorView
            if (decorView != null) {
                // Hides the status and navigation bars, with sticky immersive mode. The layout
                // flags lay content out as if those bars were absent, so it does not jump when
                // they reappear.
                val visibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        ).toInt()
                decorView.systemUiVisibility = visibility
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.dialogFragment_theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation so the window exists, and before initView so subclasses start in
        // full-screen mode.
        setupFullScreenUI()
        initView()
    }

    open fun initView(){

    }
}
