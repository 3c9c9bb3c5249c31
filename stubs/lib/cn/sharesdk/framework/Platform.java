/*
 * Stand-in for ShareSDK (not served): a share platform. It posts nothing anywhere: share() takes
 * the image and text and reports the result, an error when the image cannot be read.
 */
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * One named share platform (Facebook, Twitter, ...).
 */
public class Platform {
    public static final int ACTION_SHARE = 9;

    /**
     * What to share: text and image, with the title, link and comment some platforms show.
     */
    public static class ShareParams {
        private String text;
        private String imagePath;
        private String title;
        private String titleUrl;
        private String comment;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.imagePath == null || !new File(params.imagePath).canRead()) {
            listener.onError(this, ACTION_SHARE, new FileNotFoundException(name + ": no readable image " + params.imagePath));
            return;
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("platform", name);
        result.put("text", params.text);
        result.put("imagePath", params.imagePath);
        result.put("title", params.title);
        result.put("titleUrl", params.titleUrl);
        result.put("comment", params.comment);
        listener.onComplete(this, ACTION_SHARE, result);
    }
}
