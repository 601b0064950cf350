/*
 * Gives calculator screens a fixed order: inflate layoutId, build the calculator, wire the
 * buttons, and let the subclass drop its callbacks when the view is destroyed.
 */
package app.ui.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates [layoutId], then builds the calculator and wires its buttons once the view exists.
 */
abstract class CalculatorBaseFragment : Fragment() {
    abstract val layoutId: Int

    abstract fun setupButtons()
    abstract fun setupCalculator()
    abstract fun onDestroyCallbacks()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupCalculator runs first, so the button handlers wired next can refer to a finished
        // calculator.
        setupCalculator()
        setupButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView, when the view is already being torn down.
        onDestroyCallbacks()
    }
}
