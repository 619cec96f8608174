/*
 * Collects a report's text and images, then submits it. Picked images are copied into cache files,
 * whose paths are kept in images and shown as thumbnails. submit uploads them and passes the
 * returned addresses to report, or reports directly when there are no images. The submit button
 * stays disabled during a submission and is enabled again on upload failure or when the report
 * request finishes.
 */
package com.velvera.live.room.report

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import java.io.File

/**
 * Reports a room: a text and chosen images. The images are uploaded first, then the report is sent
 * with their addresses.
 */
class ReportActivity : BaseTitleBarActivity<DefaultViewModel>() {
    /**
     * Read lazily from the extra that start puts in; null if the activity was started without it.
     */
    private val roomId by lazy { intent.getStringExtra("roomId") }
    private val images = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<ImageView>(R.id.buttonAddImage).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE)
        }
        findViewById<View>(R.id.buttonSubmit).setOnClickListener { submit() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && uri != null) addImage(uri)
    }

    // the picked image is copied to a file, which is what uploadImage takes
    private fun addImage(uri: Uri) {
        // The list size and current time in the name keep a later pick from overwriting an earlier
        // file.
        val file = File(cacheDir, "report_${images.size}_${System.currentTimeMillis()}.jpg")
        // If the resolver gives no stream, the method stops before recording the path or adding a
        // view.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        images.add(file.path)
        val size = SizeUtils.dp2px(72f)
        // Each thumbnail is inserted at index images.size - 1, its pick order, so any other child
        // of imageList stays after the thumbnails. Each one is 72dp square with an 8dp end margin.
        findViewById<LinearLayout>(R.id.imageList).addView(ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // decoded here rather than by setImageURI, whose ImageDecoder path Robolectric lacks
            setImageBitmap(BitmapFactory.decodeFile(file.path))
        }, images.size - 1, LinearLayout.LayoutParams(size, size).apply { marginEnd = SizeUtils.dp2px(8f) })
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        // Whitespace-only text is empty after trim and is refused before the button is disabled.
        if (content.isEmpty()) {
            ToastUtils.showShort(R.string.report_empty)
            return
        }
        // Disabling the button first stops a second tap from sending a duplicate report while the
        // requests run.
        findViewById<View>(R.id.buttonSubmit).isEnabled = false
        if (images.isEmpty()) {
            report(content, null)
        } else {
            // Upload results without data are dropped, so the report may carry fewer addresses
            // than images were picked.
            Model.uploadImage(images).subscribe({ report(content, it.mapNotNull { r -> r.data }) }, {
                findViewById<View>(R.id.buttonSubmit).isEnabled = true
                ToastUtils.showShort(it.message)
            })
        }
    }

    private fun report(content: String, urls: List<String>?) {
        Model.report(roomId, content, urls).subscribe(object : RequestListener<Boolean>(viewModel) {
            override fun onSuccess(result: Boolean) {
                ToastUtils.showShort(R.string.report_success)
                finish()
            }

            override fun onFail(e: Throwable) {
                ToastUtils.showShort(e.message)
            }

            override fun onFinish() {
                super.onFinish()
                findViewById<View>(R.id.buttonSubmit).isEnabled = true
            }
        })
    }

    companion object {
        private const val REQUEST_IMAGE = 1

        fun start(context: Context, roomId: String?) {
            context.startActivity(Intent(context, ReportActivity::class.java).putExtra("roomId", roomId))
        }
    }
}
