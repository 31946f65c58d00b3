// Stand-in for ShareSDK's Platform: a share target, known by its name.
package cn.sharesdk.framework;

public abstract class Platform {

    /** Share type of a web page link. */
    public static final int SHARE_WEBPAGE = 4;

    public abstract String getName();

    /** What one share sends; a ShareContentCustomizeCallback may adjust it per platform. */
    public static class ShareParams {

        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
