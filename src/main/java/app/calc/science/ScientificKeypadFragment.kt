/*
 * Presents a lazily loaded keypad page of scientific function buttons that feed tokens into a
 * shared calculator engine. The engine and a Handler come in through the constructor and are
 * shared with the surrounding calculator screen. initView sets this fragment as the click listener
 * of every button. onClick then cancels any pending MSG_PLAY_NEXT message, sets the static
 * canInput flag, plays key feedback and passes a fixed token string to handleInput.
 */
package app.calc.science

import android.os.Handler
import android.view.View
import android.widget.TextView
import app.ui.fragment.base.LazyFragment
import com.xy.callshow.streamer.R

class ScientificKeypadFragment(var presenter : CalculatorEngine, var mHandler: Handler)  : LazyFragment(), View.OnClickListener {

    /**
     * Only delegates to the superclass; no click listeners are cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun layoutId(): Int {
        return R.layout.calc_pager_scientific
    }

    /**
     * Runs once the layout exists; requireView throws IllegalStateException if called before the
     * view is created or after it is destroyed.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.calc_btn_sin_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cos_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cot_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mod).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_X_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_X_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_ln).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both steps run before the id is checked, so any click, even from an id outside the list,
        // cancels the pending message and sets canInput.
        mHandler.removeMessages(ScientificCalculatorFragment.MSG_PLAY_NEXT)
        ScientificCalculatorFragment.canInput = true
        // A null view throws NullPointerException here. Each branch plays the same feedback and
        // sends exactly one token; for example, the cube root button sends "3√".
        when (v!!.id) {
            R.id.calc_btn_sin_1 -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "sin-1"
                )
            }
            R.id.calc_btn_cos_1 -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "cos-1"
                )
            }
            R.id.calc_btn_tan_1 -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "tan-1"
                )
            }
            R.id.calc_btn_cot_1 -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "cot-1"
                )
            }
            R.id.calc_btn_mod -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "mod"
                )
            }
            R.id.calc_btn_X_2 -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "x2"
                )
            }
            R.id.calc_btn_X_3 -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "x3"
                )
            }
            R.id.calc_btn_prescribe_2 -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "2√"
                )
            }
            R.id.calc_btn_prescribe_3 -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "3√"
                )
            }
            R.id.calc_btn_ln -> {
                FeedbackHelper.playKeyFeedback(100000)
                presenter.handleInput(
                    "ln"
                )
            }
        }
    }

    override fun loadData() {

    }
}
