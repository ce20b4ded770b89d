/*
 * Downloads a URL to a file on an AsyncTask, resuming from the file's current size. doInBackground
 * first fetches the full length with a plain GET. It fails on a zero length and succeeds at once
 * if the file already matches; otherwise it requests the remainder with a RANGE header and writes
 * it at the matching offset. Progress snapshots go through publishProgress to the listener on the
 * UI thread, and onPostExecute reports success or failure once.
 */
package valmelor.mobile.framework.update;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import valmelor.mobile.support.okhttp3.OkHttpClient;
import valmelor.mobile.support.okhttp3.Request;
import valmelor.mobile.support.okhttp3.Response;

public class DownloadTask extends AsyncTask<String, DownloadInfo, Boolean> {

    private DownloadListener mListener;
    private String mFile;
    private String mUrl;

    public DownloadTask(String url, String file, DownloadListener listener) {
        mUrl = url;
        mFile = file;
        mListener = listener;
    }

    @Override
    protected void onProgressUpdate(DownloadInfo... values) {
        super.onProgressUpdate(values);
        mListener.onProgress(values[0].progress, values[0].currentLength, values[0].totalLength, values[0].speed);
    }

    /**
     * The execute arguments are ignored; the URL and the target file come from the constructor.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // time,上次计算速度的时间.current_down,上次计算速度时已下载的长度
        InputStream in = null;
        RandomAccessFile savedFile = null;
        long downloadedLength = 0;//已下载的字节
        File file = new File(mFile);
        if (file.exists()) {
            downloadedLength = file.length();
        }

        // The length comes from a separate full GET, and here 0 also stands for a failed status or
        // an IOException in that request.
        long contentLength = getContentLength(mUrl);//下载地址文件的长度
        if (contentLength == 0) {
            return false;
        } else if (contentLength == downloadedLength) {
            DownloadInfo info = new DownloadInfo();
            info.currentLength = contentLength;
            info.totalLength = contentLength;
            info.progress = (float) ((info.currentLength / (double) contentLength) * 100);
            info.speed = -1;
            publishProgress(info);
            return true;
        }

        OkHttpClient client = new OkHttpClient();
        // Asks for every byte from the current file size onward; for example, a 4096-byte partial
        // file gives bytes=4096-.
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + downloadedLength + "-")//请求网络继续下载
                .url(mUrl)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                if (response.code() != 206) {
                    downloadedLength = 0;//服务器没有按RANGE续传，从头写入整个文件
                }
                in = response.body().byteStream();
                // Mode rw keeps the existing bytes, so seek puts the write position right after
                // the partial data.
                savedFile = new RandomAccessFile(file, "rw");
                savedFile.seek(downloadedLength);//跳过已经下载的字节

                byte[] b = new byte[1024];
                long total = 0;
                int len;
                long time = System.currentTimeMillis();
                // current_down holds the absolute byte count at the last speed sample, and it
                // starts at the resume offset.
                long current_down = total + downloadedLength;

                while ((len = in.read(b)) != -1) {
                    total += len;
                    savedFile.write(b, 0, len);
                    final long now = System.currentTimeMillis();// 当前时间

                    // About once a second a snapshot carries a measured speed, and every other
                    // chunk still publishes progress with speed -1. For example, 51200 bytes over
                    // 1250 ms gives 51200 / 1.25 = 40960 B/s.
                    if (now - time >= 1000) {
                        DownloadInfo info = new DownloadInfo();
                        long len_down = total + downloadedLength - current_down;//本次时间间隔内下载的字节数
                        current_down = total + downloadedLength;

                        info.currentLength = total + downloadedLength;
                        info.totalLength = contentLength;
                        // The percentage is taken against the remote length; for example, 3000 of
                        // 12000 bytes gives 25.0.
                        info.progress = (float) ((info.currentLength / (double) contentLength) * 100);
                        info.speed = (long) (len_down / ((now - time) / 1000F));//每秒下载的字节数

                        publishProgress(info);
                        time = now;
                    } else {
                        DownloadInfo info = new DownloadInfo();
                        info.currentLength = total + downloadedLength;
                        info.totalLength = contentLength;
                        info.progress = (float) ((info.currentLength / (double) contentLength) * 100);
                        info.speed = -1;

                        publishProgress(info);
                    }
                }
                response.body().close();
                savedFile.close();
            } else {
                response.close();
                return false;
            }
            return true;
        } catch (Exception e) {
            // On an exception the stream and the file are closed and false is returned; the
            // partial file stays on disk, so a later run resumes from its length.
            try {
                if (in != null) {
                    in.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
            } catch (Exception e1) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // 下载成功处理
        if (result) {
            mListener.onSuccess();
        } else {
            mListener.onFailed();
        }
    }

    /**
     * Returns the body length from a full GET and closes the body without reading it. A failed
     * status or an IOException returns 0, which doInBackground treats as failure.
     */
    private long getContentLength(String downloadUrl) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.body().close();
                return contentLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
