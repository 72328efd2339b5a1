package org.welvelio.chargingpile.component.net.http;

/**
 * 请求结果回调处理接口
 *
 */
public interface IHttpListener {
    /**
     * 回调请求结果
     *
     * @param mark     请求标识
     * @param response 请求结果
     */
    void onResult(int mark, Response response);

    /**
     * 回调请求进度
     *
     * @param isShow 是否显示进度条
     */
    void onProgress(boolean isShow);
}
