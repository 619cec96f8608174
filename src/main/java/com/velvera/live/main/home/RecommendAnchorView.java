package com.velvera.live.main.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvera.live.R;
import com.velvera.live.common.SubscribeAnchorViewModel;

/**
 * The recommended anchors block (layout_recommend_anchor): a screen gives the block's root view
 * and the view model that subscribes; the adapter is kept by the block's RecyclerView.
 * Java, so that Kotlin reads the adapter both as recommendAnchorAdapter and getRecommendAnchorAdapter().
 */
public interface RecommendAnchorView {

    SubscribeAnchorViewModel getSubscribeAnchorViewModel();

    View getRecommendAnchorView();

    default RecommendAnchorAdapter createRecommendAnchorAdapter() {
        return new RecommendAnchorAdapter(getSubscribeAnchorViewModel());
    }

    default RecommendAnchorAdapter getRecommendAnchorAdapter() {
        RecyclerView rv = getRecommendAnchorView().findViewById(R.id.rvAnchor);
        return rv == null ? null : (RecommendAnchorAdapter) rv.getAdapter();
    }

    default void bindAnchorView() {
        RecyclerView rv = getRecommendAnchorView().findViewById(R.id.rvAnchor);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), RecyclerView.HORIZONTAL, false));
        rv.setAdapter(createRecommendAnchorAdapter());
    }
}
