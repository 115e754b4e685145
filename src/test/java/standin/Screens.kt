package standin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentManager
import androidx.startup.InitializationProvider
import com.bradalia.luna.utils.phone.CountryPicker
import unnamed.Country
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.ui.startup.LandingPage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

/**
 * Drives the app's screens under Robolectric as a user would meet them: the program started from its
 * launcher screen, each activity the app starts opened in turn, the Rx and network work awaited by
 * running the main looper in a bounded loop.
 */
object Screens {
    /** Intents the app started that no one opened yet, oldest first. */
    val started = mutableListOf<Intent>()

    /** Other services the app started (the sync service runs at once), oldest first: a test runs those it needs. */
    val services = mutableListOf<Intent>()

    /** The activities opened, so that those the app finishes are closed as the system would. */
    private val open = mutableListOf<ActivityController<out Activity>>()

    /** The opened activities paused and stopped: covered by another ([stopCovered]). */
    private val stopped = HashSet<ActivityController<out Activity>>()

    /**
     * A test's choice: the screen in front is paused and stopped when another opens over it (and brought back when that
     * one finishes), as the system does. Off by default: many tests still act on screens under others, out of a user's reach.
     */
    @JvmStatic
    var stopCovered = false

    /** The screen each opened activity was started from (the top one when it opened): gets its result. */
    private val openers = HashMap<Activity, Activity>()

    /** The program's start (or a later return to it): androidx.startup's initializers, then the launcher screen; returns the screen it leads to. */
    @JvmStatic
    fun launch(): Activity {
        started.clear()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bradalia.luna.androidx-startup")
        Robolectric.buildActivity(LandingPage::class.java).also { open += it }.setup()
        return next()
    }

    /**
     * Runs the main looper for a moment (posted and delayed tasks), and the sync service when the app started it;
     * closes the activities the app finished; when the one in front finished, brings the one below to the front again
     * (restarted, handed its result, resumed) unless the app started another screen meanwhile (the system opens it over).
     */
    @JvmStatic
    fun step() = step(true)

    private fun step(wake: Boolean) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val service = app.nextStartedService ?: break
            if (service.component?.className == DatabaseSyncService::class.java.name) {
                Robolectric.buildService(DatabaseSyncService::class.java, service).create().startCommand(0, 1)
            } else services += service
        }
        val before = started.size
        while (true) started += app.nextStartedActivity ?: break
        val opening = started.drop(before).any { it.component != null }
        // one read of isFinishing: the app may finish a screen from another thread (an Rx result) meanwhile
        val finishing = open.filter { it.get().isFinishing }
        val finished = finishing.filter { !it.get().isDestroyed }
        open.removeAll(finishing)
        finished.forEach { if (it !in stopped) it.pause() }
        val top = open.lastOrNull()?.takeIf { wake && !opening && it in stopped && finished.any { f -> f !in stopped } }
        top?.restart()?.also { stopped -= it }?.let { finished.forEach { deliverResult(it.get()) } }
        top?.resume()
        finished.forEach { c -> if (!stopped.remove(c)) c.stop(); c.destroy() }
        if (top == null) finished.forEach { deliverResult(it.get()) }
    }

    /** Steps until [done] gives a value (not null, not false); fails after [timeoutMs] with the stand-in's log. */
    @JvmStatic
    fun <T> waitFor(what: String, timeoutMs: Long = 60_000, done: () -> T?): T {
        // real time (Instant): under Robolectric System.currentTimeMillis is the looper's fake clock
        val end = Instant.now().plusMillis(timeoutMs)
        while (true) {
            step()
            val v = done()
            if (v != null && v != false) return v
            if (Instant.now().isAfter(end)) {
                throw AssertionError("timed out waiting for $what; activities started: " +
                    started.map { it.component?.shortClassName ?: it.toString() } + "; stand-in: " + StandIn.server().requests())
            }
            Thread.sleep(20)
        }
    }

    /** An activity started for a result hands it to the screen it was started from, as the system does. */
    private fun deliverResult(finished: Activity) {
        val opener = openers.remove(finished) ?: return
        val result = shadowOf(finished)
        try {
            shadowOf(opener).receiveResult(finished.intent, result.resultCode, result.resultIntent)
        } catch (notForResult: RuntimeException) {
            if (notForResult.message?.contains("No intent matches") != true) throw notForResult
        }
    }

    private fun <A : Activity> open(type: Class<A>, intent: Intent): A {
        // the task flags as the system applies them: a cleared task, or the screens from an earlier one of this type up
        val clearFrom = when {
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> 0
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 -> open.indexOfFirst { it.get().javaClass == type }
            else -> -1
        }
        if (clearFrom >= 0) {
            open.drop(clearFrom).forEach { c -> c.get().let { if (!it.isFinishing) it.finish() } }
            step(false)
        }
        // the screen it covers is paused, then stopped once the new one is resumed
        val below = open.lastOrNull { !it.get().isFinishing }
        val covered = below?.takeIf { stopCovered && stopped.add(it) }?.pause()
        val controller = Robolectric.buildActivity(type, intent)
        open += controller
        return controller.setup().get().also { if (below != null) openers[it] = below.get(); covered?.stop() }
    }

    /**
     * [activity] covered by a screen that is not the app's (the system's photo picker) until that one answers: paused
     * and stopped, then restarted and resumed, as the system does.
     */
    @JvmStatic
    fun coverBySystemScreen(activity: Activity) {
        val controller = open.first { it.get() === activity }
        controller.pause().stop()
        step(false)
        controller.restart().resume()
        step()
    }

    /** Opens the next activity the app starts (of [type], skipping others before it), created and resumed. */
    @JvmStatic
    fun <A : Activity> next(type: Class<A>, timeoutMs: Long = 60_000): A {
        val intent = waitFor("${type.simpleName} to start", timeoutMs) {
            val i = started.indexOfFirst { it.component?.className == type.name }
            if (i < 0) null else started.removeAt(i).also { started.subList(0, i).clear() }
        }
        return open(type, intent)
    }

    /** Opens the first activity started of one of [types] (earlier ones first in the list win), leaving others. */
    @JvmStatic
    fun nextOf(vararg types: Class<out Activity>, timeoutMs: Long = 60_000): Activity {
        val intent = waitFor("one of ${types.map { it.simpleName }} to start", timeoutMs) {
            types.firstNotNullOfOrNull { t ->
                started.indexOfFirst { it.component?.className == t.name }.takeIf { it >= 0 }?.let { started.removeAt(it) }
            }
        }
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Opens the next activity the app starts, whatever it is. */
    @JvmStatic
    fun next(timeoutMs: Long = 60_000): Activity {
        val intent = waitFor("an activity to start", timeoutMs) {
            started.removeAll { it.component == null }
            started.removeFirstOrNull()
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return open(type, intent)
    }

    /** Taps a Compose button (or any clickable) showing [text] on the screen. */
    @JvmStatic
    fun tapText(activity: Activity, text: String) {
        val node = try {
            waitFor("a clickable \"$text\"", 10_000) {
                draw(activity)
                composeRoots(activity.window.decorView).firstNotNullOfOrNull { findClickable(it, text) }
            }
        } catch (e: AssertionError) {
            throw AssertionError("no clickable \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}", e)
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    /** Draws the screen once, as the display would: Compose lays out lazy lists' rows only when drawn. */
    @JvmStatic
    fun draw(activity: Activity) {
        val view = activity.window.decorView
        if (view.width > 0 && view.height > 0) {
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Taps a view as a user would (ButterKnife's listener takes a second tap only after the looper ran). */
    @JvmStatic
    fun tap(view: View) {
        step()
        check(view.performClick() || view is CompoundButton) { "nothing handled the tap on $view" }
        step()
    }

    /** Picks a country by its ISO code in the app's country picker (tag "COUNTRY_PICKER") shown by [fragments]. */
    @JvmStatic
    fun pickCountry(fragments: FragmentManager, code: String) {
        val picker = waitFor("the country picker") { fragments.findFragmentByTag("COUNTRY_PICKER") as CountryPicker? }
        val list = waitFor("the country list") { picker.listView?.takeIf { it.adapter != null } }
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Country).code == code }
        list.performItemClick(null, row, list.adapter.getItemId(row))
        step()
    }

    /** Taps the positive button of the dialog on screen (MaterialDialog). */
    @JvmStatic
    fun confirmDialog() {
        val dialog = waitFor("a dialog") { ShadowDialog.getLatestDialog() as? MaterialDialog }
        tap(dialog.getActionButton(DialogAction.POSITIVE))
    }

    /** Every text the screen shows (views and Compose). */
    @JvmStatic
    fun texts(activity: Activity): List<String> {
        draw(activity)
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { out += it.toString() }
            if (v is ViewRootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode, out)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { collect(it, out) }
    }

    private fun composeRoots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) } else emptyList())

    private fun findClickable(root: ViewRootForTest, text: String): SemanticsNode? {
        fun hasText(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } || n.children.any(::hasText)
        fun find(n: SemanticsNode): SemanticsNode? =
            n.children.firstNotNullOfOrNull(::find) ?: n.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && hasText(it) }
        return find(root.semanticsOwner.unmergedRootSemanticsNode)
    }
}
