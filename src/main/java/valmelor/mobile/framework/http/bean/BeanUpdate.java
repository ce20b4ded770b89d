/*
 * Gson model for the update response: result code, error text and an Update. The Update holds the
 * app version, resource edition, download link, plugin list, notify text and force flag. Version
 * and edition arrive as strings and are parsed to int on each read.
 */
package valmelor.mobile.framework.http.bean;

import java.util.ArrayList;
import java.util.List;

import valmelor.mobile.support.gson.annotations.SerializedName;

/**
 * 远程版本更新
 */
public class BeanUpdate {
    @SerializedName("result")
    int code;

    @SerializedName("data")
    Update data;

    @SerializedName("error")
    String error;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public Update getData() {
        return data;
    }

    /**
     * 插件更新对象
     */
    public static class Plugin {
        @SerializedName("filename")
        String name = "";

        @SerializedName("path")
        String download = "";

        @SerializedName("version")
        int version = 0;

        /**
         * Builds a plugin from name and version alone; its download stays empty.
         */
        public Plugin(String name, int version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getDownload() {
            return download;
        }

        public int getVersion() {
            return version;
        }
    }
    /**
     * {
     *     "new_version": "160000",
     *     "edition": "14",
     *     "callback": "http://download.example/app.apk"
     *     "plugins":[{}]
     * }
     */
    public static class Update {
        @SerializedName("new_version")
        String version;

        @SerializedName("edition")
        String resources;

        @SerializedName("callback")
        String download;

        /**
         * Update has an implicit no-arg constructor, so a missing plugins, notify or force key
         * leaves the empty list, empty string or 0 set here.
         */
        @SerializedName("plugins")
        List<Plugin> plugins = new ArrayList<>();

        @SerializedName("notify")
        String notify = "";

        @SerializedName("force")
        int force = 0;

        // 解析失败时返回0
        private final int getInt(String value) {
            int intValue = 0;
            try {
                intValue = Integer.parseInt(value);
            } catch (Exception e) {
            }
            return intValue;
        }

        /**
         * A result of 0 can mean either a real 0 or text that did not parse.
         */
        public int getVersion() {
            return getInt(version);
        }

        public int getResources() {
            return getInt(resources);
        }

        public String getDownload() {
            return download;
        }

        public List<Plugin> getPlugins() {
            return plugins;
        }

        public String getNotify() {
            return notify;
        }

        public int getForce() {
            return force;
        }

        /**
         * Notify and force can be overwritten after parsing.
         */
        public void setNotify(String notify) {
            this.notify = notify;
        }

        public void setForce(int force) {
            this.force = force;
        }
    }
}
