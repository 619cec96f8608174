package com.velvera.live.main.mine.message.application

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.vm.DefaultViewModel
import com.velvera.im.IM
import com.velvera.im.message.ApplicationState
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter

/**
 * Lists pending friend applications, with accept and refuse buttons on each row.
 */
class ApplicationActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ApplicationActivity::class.java))
        }
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val adapter by lazy {
        object : EmptyAdapter<ApplicationAdapter>(ApplicationAdapter()) {
            override fun getTip(): Int {
                return R.string.no_new_application
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_recycler_view)
        // Taps on rows past the current list are ignored by getOrNull, so a list swapped while a
        // tap is pending cannot index out of range.
        adapter.adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                adapter.adapter.data?.getOrNull(position)?.also {
                    when (view.id) {
                        R.id.buttonRefuse -> refuse(it)
                        R.id.buttonAccept -> accept(it)
                    }
                }
            }
        })
        recyclerView.adapter = adapter
        // Each emission replaces the whole list. Rows are never edited in place here.
        IM.applications.observe(this, Observer {
            adapter.adapter.data = it
        })
    }

    override fun onPause() {
        // The shown list is stored before the redraw, so the rows rebound by onDataChanged see the
        // updated ApplicationState.
        ApplicationState.oldApplication = adapter.adapter.data
        adapter.onDataChanged()

        super.onPause()
    }

    private fun refuse(data: V2TIMFriendApplication?) {
        showLoading()
        // On success the list is refetched through IM.getApplication() rather than dropping the
        // row locally. On error the row stays as it was.
        V2TIMManager.getFriendshipManager().refuseFriendApplication(data, object : V2TIMValueCallback<V2TIMFriendOperationResult> {
            override fun onSuccess(p0: V2TIMFriendOperationResult?) {
                hideLoading()
                IM.getApplication()
            }

            override fun onError(p0: Int, p1: String?) {
                hideLoading()
            }
        })
    }

    private fun accept(data: V2TIMFriendApplication?) {
        showLoading()
        // Same flow as refuse: refetch on success, no change to the list on error.
        V2TIMManager.getFriendshipManager().acceptFriendApplication(data, 1, object : V2TIMValueCallback<V2TIMFriendOperationResult> {
            override fun onSuccess(p0: V2TIMFriendOperationResult?) {
                hideLoading()
                IM.getApplication()
            }

            override fun onError(p0: Int, p1: String?) {
                hideLoading()
            }
        })
    }
}
