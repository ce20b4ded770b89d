package valmelor.mobile.framework.rxjava;

import android.content.Intent;

/**
 * RxActivityFragment 收到 onActivityResult 时回调
 */
public interface ResultCallback {

    void onResult(ActivityResult result);

    /**
     * Carries the same fields as the support ActivityResult and is what RxActivityResult emits.
     */
    class ActivityResult extends valmelor.mobile.support.rxactivityresult.ActivityResult {
        public ActivityResult(int requestCode, int resultCode, Intent data) {
            super(requestCode, resultCode, data);
        }
    }
}
