/*
 * Lists the device's videos or pictures, newest first, in a three-column grid. initView picks the
 * adapter by position and sets up the grid. onLazyLoad asks for the storage permissions, and its
 * callback runs load, which queries MediaStore, rebuilds videoList and shows ll_no_media when
 * nothing was found.
 */
package app.callvideo

import android.content.ContentUris
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callshow.data.VideoItem
import app.settings.actions.checkPermission
import app.settings.actions.storagePermissions
import app.ui.picker.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R

/**
 * The device's videos ([position] 1) or pictures (2) to make a call show from; a tap previews one.
 */
class CreateListFragment : BaseFragment() {
    val videoList = mutableListOf<VideoItem>()
    /**
     * Read from the arguments on each access; a missing key gives 1, and any value but 1, not just
     * 2, gives pictures.
     */
    val position: Int get() = requireArguments().getInt("position", 1)
    /**
     * Set in initView; load reads it, so initView must have run first.
     */
    private lateinit var adapter: BaseQuickAdapter<Any, BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.fragment_create_list

    override fun initView() {
        adapter = if (position == 1) VideoGridAdapter() else PictureGridAdapter()
        adapter.setOnItemClickListener(ItemClickListener(this))
        val list = requireView().findViewById<RecyclerView>(R.id.rcv_create)
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        list.adapter = adapter
    }

    override fun onLazyLoad() {
        requireActivity().checkPermission(0, storagePermissions) { load() }
    }

    private fun load() {
        val uri = if (position == 1) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The cursor is read by index below, so _ID, DATA and DURATION must stay in this order.
        val columns = if (position == 1) arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION)
        else arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        videoList.clear()
        // A null cursor leaves videoList empty, so the empty view shows.
        requireContext().contentResolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                val item = VideoItem()
                item.id = cursor.getLong(0)
                item.path = cursor.getString(1)
                if (position == 1) item.duration = cursor.getInt(2)
                // Appends the id to the table's content uri, giving the row's own content address.
                item.contentUri = ContentUris.withAppendedId(uri, item.id)
                videoList.add(item)
            }
        }
        adapter.setList(videoList)
        requireView().findViewById<View>(R.id.ll_no_media).visibility = if (videoList.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(position: Int) = CreateListFragment().apply {
            arguments = Bundle().apply { putInt("position", position) }
        }
    }
}
