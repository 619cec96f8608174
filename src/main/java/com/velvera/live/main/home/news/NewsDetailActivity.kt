/*
 * Shows one news item: start packs id, title and HTML content into the Intent extras, and onCreate
 * reads them lazily to set the title and render the HTML in a WebView. Once the page finishes
 * loading, a script widens every image to the page width.
 */
package com.velvera.live.main.home.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import kotlinx.android.synthetic.main.activity_news_detail.*

class NewsDetailActivity : BaseStatefulActivity<NewsDetailViewModel>() {

    private val id by lazy { intent.getStringExtra("id") }

    private val title by lazy { intent.getStringExtra("title") }

    private val content by lazy { intent.getStringExtra("content") }

    companion object {
        /**
         * With a null context, start does nothing.
         */
        fun start(context: Context?, id: String?, title: String?, content: String?) {
            context?.startActivity(Intent(context, NewsDetailActivity::class.java).apply {
                putExtra("id", id)
                putExtra("title", title)
                putExtra("content", content)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news_detail)

        setTitle(title)

        webView.apply {
            settings.run {
                // JavaScript must be on for the image-widening script in onPageFinished to run.
                javaScriptEnabled = true
                useWideViewPort = false
                loadWithOverviewMode = true
                defaultTextEncodingName = "UTF-8"
                setSupportZoom(false)
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Scale every image to the page width once the content is loaded
                    webView.evaluateJavascript("javascript:document.querySelectorAll('img').forEach(img=>{img.style.width='100%'})", null)
                }
            }
        }

        // With a null base URL the HTML has no page address, so relative links and image paths in
        // it have nothing to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
    }
}
