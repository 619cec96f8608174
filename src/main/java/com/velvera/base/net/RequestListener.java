package com.velvera.base.net;

import com.velvera.base.event.TokenExpireEvent;
import com.velvera.base.model.BaseModel;
import com.velvera.base.vm.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Subscribes to a server answer. Code 200 calls onSuccess with the data; any other code or an error
 * calls onFail (code 401 also posts TokenExpireEvent). onFinish always runs last. Java, so that
 * subclasses may override with nullable or non-null parameter types.
 */
public abstract class RequestListener<T> extends Subscriber<Response<T>> {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_TOKEN_EXPIRED = 401;

    private final BaseViewModel<? extends BaseModel> viewModel;

    public RequestListener() {
        this(null);
    }

    /**
     * The request is dropped when the view model is cleared.
     */
    public RequestListener(BaseViewModel<? extends BaseModel> viewModel) {
        this.viewModel = viewModel;
        if (viewModel != null) {
            viewModel.addSubscription(this);
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(Throwable e);

    public void onFinish() {
    }

    @Override
    public void onNext(Response<T> response) {
        if (response != null && response.getCode() == CODE_SUCCESS) {
            onSuccess(response.getData());
            return;
        }
        if (response != null && response.getCode() == CODE_TOKEN_EXPIRED) {
            EventBus.getDefault().post(new TokenExpireEvent());
        }
        onFail(new Throwable(response == null ? null : response.getMsg()));
    }

    @Override
    public void onCompleted() {
        finish();
    }

    @Override
    public void onError(Throwable e) {
        try {
            onFail(e);
        } finally {
            finish();
        }
    }

    private void finish() {
        try {
            onFinish();
        } finally {
            if (viewModel != null) {
                viewModel.removeSubscription(this);
            }
        }
    }
}
