// Stand-in for ShareSDK's OnekeyShare: keeps what is to be shared; without a set platform it lists the platforms to choose from; no share client is installed, so a share to a platform ends in onError.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /** Action code ShareSDK reports for a share. */
    private static final int ACTION_SHARE = 9;

    private String platform;
    private boolean ssoDisabled;
    private int notificationIcon;
    private String notificationTitle;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setNotification(int icon, String title) {
        notificationIcon = icon;
        notificationTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shares to the set platform, or without one to the platform chosen from a plain list. Its
     * parameters go through the customize callback first; then, as no share client is installed,
     * the callback hears onError on the main thread.
     */
    public void show(Context context) {
        if (platform == null) {
            final String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
            new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    share(platformNamed(names[which]));
                }
            }).show();
            return;
        }
        share(platformNamed(platform));
    }

    private void share(final Platform target) {
        if (target == null) {
            return;
        }
        final ShareContentCustomizeCallback customize = customizeCallback;
        final PlatformActionListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (customize != null) {
                    customize.onShare(target, new Platform.ShareParams());
                }
                if (listener != null) {
                    listener.onError(target, ACTION_SHARE,
                            new Throwable(target.getName() + " client is not installed"));
                }
            }
        });
    }

    private static Platform platformNamed(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        return null;
    }
}
