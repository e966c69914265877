package com.beltador.qy.core;

/**
 * 操作结果回调
 * 
 * <br>
 * <b>功能：</b>接口定义<br>
 *
 * @param <D> 返回数据结构
 */
public interface OnResultListener<D> {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_EXCEPTION = -1;

    /**
     * 处理结果回调
     * 
     * <br>
     * <b>功能：</b>回调函数<br>
     *
     * @param status 结果状态：RESULT_SUCCESS、RESULT_FAILED 或 RESULT_EXCEPTION
     * @param data 返回数据
     */
    public void onResultCallback(int status, D data);
}
