package com.velvera.live.networks;

/**
 * Result of a NetDao request: success with the answer's data, or failed with a code and a message.
 */
public abstract class BaseCallBack {

    public abstract void success(Object data);

    public abstract void failed(int errorCode, Object data);

    /**
     * A failure that carries only a message.
     */
    public void failed(Object data) {
        failed(-1, data);
    }
}
