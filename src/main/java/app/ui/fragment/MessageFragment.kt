/*
 * Shows one text message in an inflated layout; set messageRes before the view is created,
 * otherwise a fixed network tips string appears.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xy.callshow.streamer.R
import androidx.fragment.app.Fragment

class MessageFragment : Fragment() {

    /**
     * String resource id read only in onViewCreated; changing it afterwards does not update the
     * shown text.
     */
    var messageRes: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_main_layout_fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val message: TextView = requireView().findViewById(R.id.tvMessage)
        message.text = getString(messageRes ?: R.string.main_network_tips)
    }
}
