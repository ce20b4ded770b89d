package valmelor.mobile.framework.utils;

import android.content.Context;

import com.didi.virtualapk.Systems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import valmelor.mobile.support.okhttp3.Call;
import valmelor.mobile.support.okhttp3.OkHttpClient;
import valmelor.mobile.support.okhttp3.Request;
import valmelor.mobile.support.okhttp3.Response;

public class AndroidPluginUtils {

    public static boolean download(Object client, String packageName, String link) {
        boolean isDownload = true;
        Context context = Systems.getContext();
        String path = context.getDir("xkfx.temp", Context.MODE_PRIVATE).getAbsolutePath();
        final File temp = new File(path, packageName + ".atmp");
        if (temp.exists()) {
            temp.delete();
            try {
                temp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        Request request = new Request.Builder().url(link).build();
        OkHttpClient okHttpClient = (OkHttpClient)client;
        final Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            final long totalSize;
            long currentSize = 0;
            byte[] buf = new byte[2048];
            int len = 0;
            totalSize = response.body().contentLength();
            InputStream is = response.body().byteStream();
            FileOutputStream fos = new FileOutputStream(temp);
            while ((len = is.read(buf)) != -1) {
                currentSize += len;
                fos.write(buf, 0, len);
            }
            fos.flush();
            fos.close();
            response.close();
            File apk = new File(path, packageName + ".apk");
            if (apk.exists()) apk.delete();
            temp.renameTo(apk);
        } catch (Exception e) {
            isDownload = false;
            e.printStackTrace();
        }
        return isDownload;
    }

}
