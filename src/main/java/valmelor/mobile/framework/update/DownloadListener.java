package valmelor.mobile.framework.update;

/**
 * Called through AsyncTask's main-thread hooks. speed is -1 between one-second samples.
 */
public interface DownloadListener {
    /**
    *@param progress 百分比
    * @param speed 速度，B/s
    */
    void onProgress(float progress,long currentLength, long totalLength, long speed);

    void onSuccess();

    void onFailed();
}
