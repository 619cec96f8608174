/*
 * Shows one page of emoji as a list whose last item is a delete key, and reports taps to the
 * listener. Positions inside the emoji list bind an emoji icon; the one position after it binds
 * the delete icon.
 */
package com.velvera.im.face

import android.view.ViewGroup
import com.tencent.qcloud.tim.uikit.component.face.Emoji
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

/** One page of the face panel: its emoji, then a delete key. */
class FaceAdapter(private val faces: List<Emoji>, private val listener: OnFaceClickListener) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    interface OnFaceClickListener {
        fun clickFace(face: Emoji)

        fun delete()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.im_face_item)

    /**
     * The extra item is the delete key, so even an empty page shows it.
     */
    override fun getItemCount(): Int = faces.size + 1

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull gives null for the last position, which marks the delete key, e.g. position 7
        // on a page of 7 faces.
        val face = faces.getOrNull(position)
        if (face == null) {
            holder.getImageView(R.id.ivFace).setImageResource(R.drawable.im_face_delete)
        } else {
            holder.getImageView(R.id.ivFace).setImageBitmap(face.icon)
        }
        // The click listener is set on every bind, so a recycled holder never keeps the previous
        // item's action.
        holder.itemView.setOnClickListener { if (face == null) listener.delete() else listener.clickFace(face) }
    }
}
