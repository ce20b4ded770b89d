/*
 * Base support-library dialog fragment. onStart routes a back-key press to the overridable
 * onBackPress, which by default dismisses, and show(Activity) adds the fragment through the host's
 * support fragment manager. The screen-size helpers read the host activity's default display, so
 * they need the fragment attached.
 */
package valmelor.mobile.framework.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

/**
 * 用户界面基类
 */
public class SupportDialogFragment extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        if(getDialog()!=null&&getDialog().getWindow()!=null){
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() { // 监听返回键被按下
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Only ACTION_DOWN is handled, so one press calls onBackPress once; returning
                    // true keeps the dialog's own back handling from also running.
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        onBackPress();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void onBackPress(){
        dismiss();
    }

    public int screenWidth(){
        return getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    public int screenHeight(){
        return getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 展示显示窗口
     * @param activity 被依附的Activity
     * @return 当前对象
     */
    public DialogFragment show(Activity activity) {
        // A host that is not a FragmentActivity gets nothing added, yet the fragment is still
        // returned.
        if(activity instanceof FragmentActivity){
            FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            ft.add(this,getClass().getName());
            ft.commitAllowingStateLoss();
            ft.show(this);
        }
        return this;
    }

}
