package com.velvera.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvera.live.R;

/**
 * Wraps an adapter with a header row (if getHeaderLayout() is not 0), and after its items an empty
 * row (getEmptyLayout(), when it has no items) and a "more" row (R.layout.base_item_more with tvTip,
 * with the recommended anchors, when it has no items or finishLoadMore(true) said there is more). The empty and more rows wait
 * until loading ends: a data change of the wrapped adapter, onDataChanged() or finishLoadMore().
 * Java, so that bindHeader can be overridden with a nullable or a non-null holder.
 */
public abstract class BaseHeaderAdapter<A extends BaseAdapter<BaseAdapter.BaseViewHolder>>
        extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {
    public static final int TYPE_HEADER = 26215;
    public static final int TYPE_EMPTY = 26216;
    public static final int TYPE_MORE = 26217;

    private final A adapter;
    private boolean loading = true;
    private boolean hasMore = false;

    public BaseHeaderAdapter(A adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onDataChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onDataChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onDataChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onDataChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onDataChanged();
            }
        });
    }

    public A getAdapter() {
        return adapter;
    }

    public abstract int getHeaderLayout();

    public abstract void bindHeader(BaseAdapter.BaseViewHolder holder);

    public int getEmptyLayout() {
        return 0;
    }

    /**
     * Shows the tip; the recommended anchors in the more row are left to subclasses that bind them.
     */
    public void bindMore(BaseAdapter.BaseViewHolder holder) {
        holder.getView(R.id.recommendAnchorView).setVisibility(View.GONE);
        ((TextView) holder.getView(R.id.tvTip)).setText(
                adapter.getItemCount() == 0 ? R.string.no_data : R.string.base_load_more);
    }

    public void startLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    public void finishLoadMore(boolean hasMore) {
        this.hasMore = hasMore;
        onDataChanged();
    }

    public void onDataChanged() {
        loading = false;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return getHeaderLayout() != 0 ? 1 : 0;
    }

    private boolean showEmpty() {
        return !loading && adapter.getItemCount() == 0 && getEmptyLayout() != 0;
    }

    private boolean showMore() {
        return !loading && (adapter.getItemCount() == 0 || hasMore);
    }

    @Override
    public int getItemCount() {
        return headerCount() + adapter.getItemCount() + (showEmpty() ? 1 : 0) + (showMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - headerCount();
        if (index < 0) {
            return TYPE_HEADER;
        }
        if (index < adapter.getItemCount()) {
            return adapter.getItemViewType(index);
        }
        return index == adapter.getItemCount() && showEmpty() ? TYPE_EMPTY : TYPE_MORE;
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout();
        } else if (viewType == TYPE_EMPTY) {
            layout = getEmptyLayout();
        } else if (viewType == TYPE_MORE) {
            layout = R.layout.base_item_more;
        } else {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BaseAdapter.BaseViewHolder(view, null);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapter.BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER) {
            bindHeader(holder);
        } else if (type == TYPE_MORE) {
            bindMore(holder);
        } else if (type != TYPE_EMPTY) {
            holder.setPositionOffset(headerCount());
            adapter.onBindViewHolder(holder, position - headerCount());
        }
    }
}
