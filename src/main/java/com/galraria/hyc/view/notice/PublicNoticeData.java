/*
 * Base for server responses whose notice line is shown by PublicNoticeView, with subclasses
 * supplying that line through getText.
 */
package com.galraria.hyc.view.notice;

import com.galraria.hyc.http.model.BaseResponse;

/**
 * Description 需要显示公共信息，请继承自此类.
 */
public abstract class PublicNoticeData extends BaseResponse {

    public PublicNoticeData() {
    }

    /**
     * 将获取的公共通知信息字条显示
     * @return
     */
    public abstract String getText();
}
