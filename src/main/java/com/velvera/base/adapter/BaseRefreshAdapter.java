package com.velvera.base.adapter;

/**
 * A BaseHeaderAdapter whose empty row is getEmptyLayoutWhenNoData(). Java for the same reason.
 */
public abstract class BaseRefreshAdapter<A extends BaseAdapter<BaseAdapter.BaseViewHolder>>
        extends BaseHeaderAdapter<A> {

    public BaseRefreshAdapter(A adapter) {
        super(adapter);
    }

    public int getEmptyLayoutWhenNoData() {
        return 0;
    }

    @Override
    public int getEmptyLayout() {
        return getEmptyLayoutWhenNoData();
    }
}
