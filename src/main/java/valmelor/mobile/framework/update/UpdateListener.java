/*
 * Declares callbacks for download byte counts and a final success flag.
 */
package valmelor.mobile.framework.update;

public interface UpdateListener {

    void onDownload(int total, int current);

    void onCompleted(boolean success);
}
