/*
 * Declares the typed keys of the kuaiyou preference store: a first-run flag and the SDK version
 * string. Each read takes a caller-supplied default.
 */
package valmelor.mobile.framework.preferences;

import valmelor.mobile.support.preferences.annotation.CONFIG;
import valmelor.mobile.support.preferences.annotation.READ;
import valmelor.mobile.support.preferences.annotation.WRITE;

@CONFIG(name = "kuaiyou")
public interface KPreferences {

    @WRITE("firstRun")
    void setFirstRun(boolean first);

    @READ("firstRun")
    boolean isFirstRun(boolean def);

    @WRITE("sdkVersion")
    String setVersion(String version);

    @READ("sdkVersion")
    String getVersion(String def);
}
