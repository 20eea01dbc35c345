package com.zaltatro.mobile.business.community.upload;

/**
 * 上传任务的结果回调
 */
interface UploadCallback {

    /**
     * 标记着上传动作的开始, 此时一定还没有获取接口的返回参数 content
     */
    void onStart();

    /**
     * 此时主线程, 表明上传结果成功了, 返回了服务器返回的文本字符串:
     *
     * @param echo 服务器返回的文本
     */
    void onSuccess(String echo);

    /**
     * 此时主线程, 表明上传结果失败了
     */
    void onFailure(Throwable error);

    /**
     * 结束或取消上传动作
     */
    void onCancel();
}
