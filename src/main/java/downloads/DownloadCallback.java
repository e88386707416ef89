package downloads;

/**
 * Reports one file download: progress in bytes, then either success or the error.
 */
public interface DownloadCallback {
    void onSuccess();

    void onProgress(long progress, long maxValue);

    void onError(Exception e);
}
