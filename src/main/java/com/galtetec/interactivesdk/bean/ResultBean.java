package com.galtetec.interactivesdk.bean;

/**
 * A signed result, turned into JSON by Utils.toJsonResult.
 */
public class ResultBean<T> {
    private String sign;
    private T data;

    public ResultBean(String sign, T data) {
        this.sign = sign;
        this.data = data;
    }

    public String getSign() {
        return sign;
    }

    public T getData() {
        return data;
    }
}
