/*
 * Bundles an upload token, a bucket name and a file name for one upload. A nested Type enum fixes
 * each category's numeric code, bucket, path prefix, suffix and host. Type.fromValue turns a
 * stored code back into a category and falls back to DEFAULT for codes it does not know.
 */
package cn.belvatix.be.model;

/**
 * 上传信息对象，包含上传凭证和此次上传相关信息。
 */
public class UploadInfo {
    private String uploadToken; // 上传凭证
    private String bucketName;  // 上传的空间名称
    private String fileName;    // 上传的save key

    public UploadInfo() {    }

    public UploadInfo(String uploadToken, String bucketName, String fileName) {
        this.uploadToken = uploadToken;
        this.bucketName = bucketName;
        this.fileName = fileName;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Per-type upload settings. A stored key is pathPrefix plus the name plus suffix; for example,
     * an AVATAR named abc gives abc.jpg in belvatix-avatar.
     */
    public enum Type {
        /**
         * Three of the four types share one bucket. Only AVATAR uses its own bucket, a non-empty
         * suffix and a plain http host, and only OVULATION_TEST_PAPER and PANAX_POST add a path
         * prefix.
         */
        DEFAULT(0, "belvatix-statics", "", "", "https://s.vendor.example"),
        AVATAR(1, "belvatix-avatar", "", ".jpg", "http://avatar.vendor.example"),
        OVULATION_TEST_PAPER(2, "belvatix-statics", "ovulation-test-paper/", "", "https://img.vendor.example"),
        PANAX_POST(3, "belvatix-statics", "panax_post/", "", "https://s.vendor.example")
        ;

        /**
         * These fields are not final, but the enum offers no setters, so each constant keeps the
         * settings it was declared with.
         */
        private int type;
        private String bucketName;
        private String pathPrefix;
        private String suffix;
        private String host;

        Type(int type, String bucketName, String pathPrefix, String suffix, String host) {
            this.type       = type;
            this.bucketName = bucketName;
            this.pathPrefix = pathPrefix;
            this.suffix     = suffix;
            this.host       = host;
        }

        /**
         * Linear scan over values(): fromValue(2) gives OVULATION_TEST_PAPER, while 4 or -1 fall
         * back to DEFAULT.
         */
        public static Type fromValue(int value) {
            for (Type type1 : Type.values()) {
                if (type1.getValue() == value)
                    return type1;
            }
            return DEFAULT;
        }

        public int getValue() {
            return type;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getPathPrefix() {
            return pathPrefix;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getHost() {
            return host;
        }
    }
}
