package valmelor.mobile.support.rxactivityresult;

import android.app.Activity;
import android.content.Intent;

/**
 * startActivityForResult 的返回结果
 */
public class ActivityResult {
    public final int requestCode;
    public final int resultCode;
    /**
     * May be null when the started activity returned no intent.
     */
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Only RESULT_OK (-1) counts; RESULT_CANCELED and custom codes give false.
     */
    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }
}
