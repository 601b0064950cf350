/*
 * Plays the frame animation held by the iv_usage_anim image in a full-width window pinned to the
 * bottom edge. It starts the animation on create and stops it on destroy if it is still running.
 */
package com.telderix.home.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.xy.callshow.streamer.R

class UsageAnimActivity : AppCompatActivity() {
    private var animationDrawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_anim)

        window.setGravity(Gravity.BOTTOM)
        val windowParams = window.attributes
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = windowParams

        // The cast throws if the image's drawable is not an AnimationDrawable, so the layout must
        // give the image one.
        animationDrawable = findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        animationDrawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        animationDrawable?.let {
            if (it.isRunning) {
                it.stop()
            }
        }
    }
}
