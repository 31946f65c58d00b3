// Stand-in for ShareSDK's WXAppExtendObject: app-defined media with extra info for the app.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
