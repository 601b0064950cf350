/*
 * Sends a fixed token string to CalculatorEngine.handleInput for each of nine function keys. The
 * tokens map serves twice: its keys are the buttons initView wires to this fragment, and onClick
 * looks the clicked id up in it again.
 */
package app.calc.science

import android.os.Handler
import android.view.View
import android.widget.TextView
import app.ui.fragment.base.LazyFragment
import com.xy.callshow.streamer.R

/**
 * The first page of scientific keys: trigonometry, lg, powers, roots and brackets. Each key
 * forwards its token to the presenter, as the second page (ScientificKeypadFragment) does.
 */
class FunctionKeypadFragment(var presenter: CalculatorEngine, var mHandler: Handler) : LazyFragment(),
    View.OnClickListener {

    private val tokens = mapOf(
        R.id.calc_btn_sin to "sin", R.id.calc_btn_cos to "cos", R.id.calc_btn_tan to "tan",
        R.id.calc_btn_cot to "cot", R.id.calc_btn_lg to "lg", R.id.calc_btn_power to "^",
        R.id.calc_btn_prescribe to "√", R.id.calc_btn_brackets_left to "(", R.id.calc_btn_brackets_right to ")"
    )

    override fun layoutId(): Int = R.layout.calc_pager_function

    override fun initView() {
        for (id in tokens.keys) {
            requireView().findViewById<TextView>(id).setOnClickListener(this)
        }
    }

    override fun loadData() {}

    override fun onClick(v: View) {
        mHandler.removeMessages(ScientificCalculatorFragment.MSG_PLAY_NEXT)
        ScientificCalculatorFragment.canInput = true
        FeedbackHelper.playKeyFeedback(100000)
        // getValue throws for an id missing from the map, but only mapped ids get this listener,
        // so every click finds its token.
        presenter.handleInput(tokens.getValue(v.id))
    }
}
