/*
 * A full-screen WebView that wraps the "image" extra in an img tag and loads it through
 * ContentParser, so the theme's colours and the max-width rule apply to it.
 */
package cz.syrerio.app.view.activity

import android.os.Bundle
import android.webkit.WebView

import cz.syrerio.app.parser.ContentParser
import cz.syrerio.app.view.activity.base.BaseActivity

/** One image, from extra "image", on the theme's content colour. */
class ImageDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        val html = ContentParser(appTheme, "<img src=\"${intent.getStringExtra("image")}\">").parse()
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
