/*
 * Starts the dashboard with native graphics and waits for its dispensary list to load. It then
 * lays the window out at 1080 by 1920 pixels, prints the visible view hierarchy and saves a PNG of
 * the whole window under target.
 */
package com.prirovik.bridgepay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: runs the backend stand-in, launches the manifest's launcher activity with Robolectric as
 * the host, prints the visible view tree and writes a screenshot (`mvn -q test -Dtest=LaunchApp`).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp : StubTestBase() {

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val root = activity.window.decorView
        // The decor view has no real screen under Robolectric, so it is measured and laid out by
        // hand. Without this its width and height stay zero, and createBitmap rejects zero sizes.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        printTree(root, "")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/launch.png")
    }

    private fun printTree(view: View, indent: String) {
        // A view that is not visible is skipped together with its whole subtree, because the
        // recursion only runs below this check.
        if (view.visibility != View.VISIBLE) return
        // Views without an id print no name. An id whose entry name cannot be resolved falls back
        // to an empty name instead of throwing.
        val name = if (view.id == View.NO_ID) "" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName} $name$text")
        // Each level of depth adds two spaces of indent.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }
}
