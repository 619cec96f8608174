/*
 * Splits FaceManager's emoji list into pages of PAGE_SIZE and shows each page as a grid of COLUMNS
 * columns, binding a new FaceAdapter per page that shares one click listener.
 */
package com.velvera.im.face

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.velvera.live.R

/** The face panel's pages (ViewPager2): PAGE_SIZE emoji and a delete key each. */
class FacePagerAdapter(private val listener: FaceAdapter.OnFaceClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val PAGE_SIZE = 7
        /**
         * 7 emoji plus the delete key make 8 cells, two full rows of 4.
         */
        const val COLUMNS = 4
    }

    /**
     * Loaded on first use; chunked leaves the last page shorter, e.g. 30 emoji give pages of 7, 7,
     * 7, 7 and 2.
     */
    private val pages by lazy { FaceManager.getEmojiList().chunked(PAGE_SIZE) }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.im_face_page, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<RecyclerView>(R.id.rvFaces).run {
            // A new layout manager and adapter are set on each bind, replacing those of the page
            // the holder showed before.
            layoutManager = GridLayoutManager(context, COLUMNS)
            adapter = FaceAdapter(pages[position], listener)
        }
    }
}
