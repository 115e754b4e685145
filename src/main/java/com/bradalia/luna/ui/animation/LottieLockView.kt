/*
 * Shows the lock and door state as Lottie animations and chains transition assets between states.
 * Setting the lock status, the door state, or both from a remote status maps the pair to a
 * LockState, and updateAnimation asks the mapper for the asset that leads from the last shown
 * state to the new one. Assets are read on a single background thread, then applied and played on
 * the main thread. Follow-up assets wait in animationQueue, and the end listener starts each one
 * when the current one finishes. The executor is shut down on detach and recreated on attach,
 * where a load skipped while detached is retried.
 */
package com.bradalia.luna.ui.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.annotation.VisibleForTesting
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import unnamed.AppLoggerFactory
import unnamed.CircleAnimationMapper
import unnamed.DoorState
import unnamed.LockState
import unnamed.LockStatusTextProvider
import unnamed.LottieComposition

class LottieLockView : LottieAnimationView {
    /**
     * Start point for the next mapper lookup; it changes only when a new asset is actually
     * started, not when a request is queued or skipped.
     */
    private var previousState: LockState = LockState.NO_STATE
    private var currentAnimation = "s0.json"
    /**
     * Assets to play after the current one ends, taken from the front; while it is empty,
     * updateAnimation drops the end listener so nothing chains.
     */
    private var animationQueue: ArrayList<String> = ArrayList()

    /**
     * One thread, so asset loads run in the order they were submitted.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var reloadOnAttach = false

    @get:VisibleForTesting
    val animationExecutor: ExecutorService
        get() = executor
    private val mainHandler = Handler(Looper.getMainLooper())

    internal var lockStatus: Lock.LockStatus = Lock.LockStatus.UNKNOWN
    internal var doorState: DoorState = DoorState.UNKNOWN

    // Plays the queued animations one after another.
    private val animatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) {
            if(animationQueue.isNotEmpty()) {
                currentAnimation = animationQueue.removeAt(0)
                // Doubles the speed of i1.json only when another asset is still waiting behind it.
                if(animationQueue.isNotEmpty() && currentAnimation == "i1.json") speed = 2f
                loadAnimation(isRestAnimation())
            }
        }

        override fun onAnimationCancel(animation: Animator) = Unit

        override fun onAnimationRepeat(animation: Animator) = Unit
    }

    /**
     * Maps the lock and door pair to a LockState and picks the asset for each transition; it is
     * replaceable, so other mappings can be plugged in.
     */
    var lockAndDoorStateAnimationFinder: LockStatusTextProvider = CircleAnimationMapper()

    var latchPullTime: Int = 5

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun onAttachedToWindow() {
        if(executor.isShutdown) executor = Executors.newSingleThreadExecutor()
        super.onAttachedToWindow()
        if(reloadOnAttach) loadAnimation(isRestAnimation())
    }

    override fun onDetachedFromWindow() {
        executor.shutdown()
        super.onDetachedFromWindow()
    }

    fun getLockStatus(): Lock.LockStatus = lockStatus

    fun setLockStatus(lockStatus: Lock.LockStatus) {
        this.lockStatus = lockStatus
        updateAnimation(getLockAndDoorState())
    }

    fun getDoorState(): DoorState = doorState

    fun setDoorState(doorState: DoorState) {
        this.doorState = doorState
        updateAnimation(getLockAndDoorState())
    }

    private fun getLockAndDoorState() = lockAndDoorStateAnimationFinder.mapLockState(lockStatus, doorState)

    fun updateAnimation(endState: LockState) {
        // Removes every animator listener on the view, not just animatorListener, so a new
        // transition does not chain onto a finished queue.
        if(animationQueue.isEmpty()) removeAllAnimatorListeners()
        val nextAnimation = lockAndDoorStateAnimationFinder.getAnimationAsset(previousState, endState)
        LOG.debug("[Circle.animation] animate $currentAnimation -> $nextAnimation")

        // While i1.json is playing or queued, the next animation is queued behind it instead of started.
        if((nextAnimation == "t17.json" && currentAnimation == "i1.json") || animationQueue.contains("i1.json")) {
            speed = 2f
            // Closing the lock while the door is closed queues t8.json, and every other change
            // queues t17.json; returning here leaves previousState unchanged.
            if(previousState == LockState.DOOR_CLOSED_LOCK_OPEN && endState == LockState.DOOR_CLOSED_LOCK_CLOSED) {
                animationQueue.add("t8.json")
            } else {
                animationQueue.add("t17.json")
            }
            addAnimatorListener(animatorListener)
            return
        } else if(
            (nextAnimation == "r3.json" && animationQueue.contains("t17.json")) ||
            (nextAnimation == currentAnimation && nextAnimation != "s0.json")
        ) {
            // Skips r3.json while t17.json is pending. It also skips restarting the asset already
            // shown, except s0.json, which is reloaded.
            return
        } else {
            currentAnimation = nextAnimation
            // Both of these assets are followed by i1.json, so the listener is attached to start
            // it when they end.
            if(nextAnimation == "t10.json" || currentAnimation == "t13.json") {
                animationQueue.add("i1.json")
                addAnimatorListener(animatorListener)
            }
        }

        previousState = endState

        loadAnimation(isRestAnimation())
    }

    // Rest animations loop until the state changes.
    private fun isRestAnimation() = when(currentAnimation) {
        "r0.json", "r1.json", "r2.json", "r3.json", "r4.json", "r5.json", "r7.json" -> true
        else -> false
    }


    private fun loadAnimation(autoLoop: Boolean) {
        LOG.debug("loading from filesystem")
        if(animationQueue.isEmpty()) speed = 1f
        // While detached the executor is shut down; the current animation is loaded on the next attach.
        reloadOnAttach = animationExecutor.isShutdown
        // Nothing is scheduled on a shut-down executor; reloadOnAttach makes onAttachedToWindow
        // load the asset instead.
        if(!reloadOnAttach) animationExecutor.execute { loadAndPlay(autoLoop) }
    }

    private fun loadAndPlay(autoLoop: Boolean) {
        // Reads currentAnimation when the task runs, so a change made before then loads the newer
        // asset.
        val compositionTask = LottieCompositionFactory.fromAssetSync(context, "lottie/terra_lock_states/$currentAnimation")
        LOG.debug("starting to play {}", currentAnimation)
        // The composition is applied on the main thread, where the view may be updated.
        mainHandler.post {
            applyComposition(compositionTask, autoLoop)
        }
    }

    private fun applyComposition(
        compositionTask: LottieResult<LottieComposition>,
        autoLoop: Boolean
    ) {
        val composition = compositionTask.value
        if(composition != null) {
            setComposition(composition)
            cancelAnimation()
            // Rest assets loop forever, while the others play once so onAnimationEnd can start the
            // next queued asset.
            repeatCount = if(autoLoop) ValueAnimator.INFINITE else 0
            // Stretches i1.json over the latch time: with latchPullTime 5 the speed is 1 / 3.5,
            // about 0.29, so playback runs about 3.5 times slower; a doubled speed is kept.
            if(currentAnimation == "i1.json" && speed != 2f)  speed = 1f / (latchPullTime - 1.5f)
            playAnimation()
        }
    }

    fun setStatusFromRemote(remoteLockStatus: RemoteLockStatus) {
        val oldDoorState = doorState
        val oldLockStatus = lockStatus
        val newDoorState = remoteLockStatus.doorState
        val newLockState: Lock.LockStatus = remoteLockStatus.lockState
        LOG.debug(
            "old status: Door:{} \t Lock:{}", oldDoorState,
            oldLockStatus
        )
        LOG.debug("new RemoteState: Door:{} \t Lock:{}", newDoorState, remoteLockStatus)
        // A null door state in the remote status throws here. Both fields are set before a single
        // update, so only one transition is mapped.
        this.doorState = newDoorState!!
        this.lockStatus = newLockState
        updateAnimation(getLockAndDoorState())
    }

    companion object {
        private val LOG = AppLoggerFactory.getLogger(LottieLockView::class.java)
    }
}
