/*
 * Progress snapshot passed from the download thread to the UI listener.
 */
package valmelor.mobile.framework.update;

public class DownloadInfo {
    long currentLength;
    long totalLength;
    float progress;
    long speed;      //字节/秒
}
