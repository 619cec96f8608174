package com.velvera.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velvera.base.model.BaseModel;
import com.velvera.base.vm.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Shows getContentLayout() (inside a FrameLayout, where the stateful subclasses add their loading
 * and tip views) and then calls onContentViewCreated. The view model comes from createViewModel(),
 * else it is the type argument VM made with no arguments, else null. Java, so that
 * onContentViewCreated can be overridden with a nullable or a non-null view.
 */
public abstract class BaseFragment<VM extends BaseViewModel<? extends BaseModel>> extends Fragment {
    private VM viewModel;
    private boolean viewModelCreated;

    public abstract int getContentLayout();

    public void onContentViewCreated(View view) {
    }

    public VM createViewModel() {
        return null;
    }

    public VM getViewModel() {
        if (!viewModelCreated) {
            viewModelCreated = true;
            viewModel = createViewModel();
            if (viewModel == null) {
                viewModel = newViewModel();
            }
        }
        return viewModel;
    }

    @SuppressWarnings("unchecked")
    private VM newViewModel() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        return (VM) new ViewModelProvider(this).get((Class<? extends ViewModel>) argument);
                    } catch (RuntimeException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /** Null when the fragment has no view (yet, or any more). */
    public <T extends View> T findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        inflater.inflate(getContentLayout(), root, true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated(view);
    }
}
