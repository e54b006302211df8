// Stand-in for ShareSDK's Platform (a service not rebuilt here), in stubs/.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * A share target. share() posts nothing anywhere: on the main looper it reports onComplete
 * (ACTION_SHARE, empty result map), or onError with clientError() when the platform needs a
 * client app that is not installed.
 */
public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Throwable error = clientError();
                if (error == null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(Platform.this, ACTION_SHARE, error);
                }
            }
        });
    }

    /** The error to report when the client app this platform shares through is missing; null: none needed. */
    protected Throwable clientError() {
        return null;
    }

    /** Whether the app of that package is installed (ShareSDK.initSDK must have run). */
    protected static boolean isInstalled(String packageName) {
        try {
            ShareSDK.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 分享内容 */
    public static class ShareParams {
        /**
         * The setters keep nothing in this stub, so share() gets no title, text, image or link;
         * ShareSDK's ShareParams stores each value for the platform to send.
         */
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }
    }
}
