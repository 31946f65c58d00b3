// Stand-in for ShareSDK's WXMediaMessage: a message exchanged with WeChat and its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    /** The media a message carries. */
    public interface IMediaObject {
    }
}
