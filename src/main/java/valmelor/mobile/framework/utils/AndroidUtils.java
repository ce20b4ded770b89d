package valmelor.mobile.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.Systems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AndroidUtils {

    public interface Listener<T> {
        void onResult(T params);
    }

    public static void installLibrary(final Context context, final List<String> files, final Listener<Boolean> listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean install = true;
                List<File> libs = new ArrayList<>();
                for (String name : files) {
                    libs.add(AndroidUtils.copy(context, name));
                }
                try {
                    for (File apkFile : libs) {
                        PluginManager.getInstance(Systems.getContext()).loadPlugin(apkFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    install = false;
                }
                return install;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                listener.onResult(aBoolean);
            }

        }.execute();
    }

    public static File copy(Context context, String fileName) {

        File file = new File(context.getDir("xkfx.temp", Context.MODE_PRIVATE).getAbsolutePath(), fileName + ".apk");
        if(file.exists() && file.isFile()){
            file.delete();
        }
        file = new File(context.getDir("xkfx.temp", Context.MODE_PRIVATE).getAbsolutePath(), fileName + ".apk");

        InputStream inStream = null;
        OutputStream fileOut = null;
        try {
            inStream = context.getAssets().open("valmelor.resources/" + fileName);
            fileOut = new FileOutputStream(file.getAbsolutePath());
            int length = -1;
            byte[] buf = new byte[1024];
            while ((length = inStream.read(buf)) != -1) {
                fileOut.write(buf, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e){
                e.printStackTrace();
            }
        }
        return file;
    }

    /** 根据手机的分辨率从 dp(像素) 转成为 px(像素) */
    public static int dp(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isDebuggable() {
        Context context = Systems.getContext();
        try {
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkginfo != null) {
                ApplicationInfo info = pkginfo.applicationInfo;
                return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) { }
        return false;
    }

    public static String getLabel() {
        Context context = Systems.getContext();
        try {
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkginfo != null) {
                ApplicationInfo info = pkginfo.applicationInfo;
                return (String) info.loadLabel(context.getPackageManager());
            }
        } catch (Exception e) { }
        return "";
    }

    public static int getVersion() {
        Context context = Systems.getContext();
        try {
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkginfo != null) {
                return pkginfo.versionCode;
            }
        } catch (Exception e) { }
        return 0;
    }

    public static Bitmap getDrawable(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) { }
        return bitmap;
    }

    public static Bitmap assetsDrawable(String assetFile) {
        Bitmap image = null;
        AssetManager am = Systems.getContext().getResources().getAssets();
        try {
            InputStream is = am.open(assetFile);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static boolean exits(String fileName) {
        String path = Systems.getContext().getDir("xkfx.temp", Context.MODE_PRIVATE).getAbsolutePath();
        File apk = new File(path,fileName + ".apk");
        if (apk.exists() && apk.isFile()) {
            return true;
        }
        return false;
    }

    public static void releaseLocal(String fileName) {

        Context context = Systems.getContext();
        String apkName = fileName.replace(".kdat","");
        String path = Systems.getContext().getDir("xkfx.temp", Context.MODE_PRIVATE).getAbsolutePath();
        File fApk = new File(path,apkName + ".apk");
        if (fApk.exists() && fApk.isFile()) {
            return;
        }
        else {
            fApk = new File(path,fileName);
            if(fApk.exists()) {
                fApk.delete();
                try {
                    fApk.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        InputStream inStream = null;
        OutputStream fileOut = null;
        try {
            inStream = context.getAssets().open("valmelor.resources/" + fileName);
            fileOut = new FileOutputStream(fApk.getAbsolutePath());
            int length = -1;
            byte[] buf = new byte[1024];
            while ((length = inStream.read(buf)) != -1) {
                fileOut.write(buf, 0, length);
            }
            File apk = new File(context.getDir("xkfx.temp", Context.MODE_PRIVATE).getAbsolutePath(),apkName + ".apk");
            fApk.renameTo(apk);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e){
                e.printStackTrace();
            }
        }
    }



}
