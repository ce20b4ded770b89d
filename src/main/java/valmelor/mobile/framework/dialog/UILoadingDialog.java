/*
 * Full-screen loading overlay built in code: a spinner, a small gap and a message line in a
 * centred vertical layout. Chained setters set cancelability, outside-touch and the message before
 * show. onCreateView builds the view once and applies the message. onStart applies outside-touch,
 * back-key handling, full-display size and a transparent window background. onDestroyView detaches
 * the cached view so it can be returned again.
 */
package valmelor.mobile.framework.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import valmelor.mobile.framework.widget.LoadingView;

/**
 * 加载状态页面
 */
public class UILoadingDialog extends DialogFragment {
    /**
     * Outside-touch is applied only in onStart, while the cancel flag is read on each back press,
     * so changing the cancel flag takes effect at once.
     */
    private boolean mCanceledOnTouchOutside = true;
    private boolean mCanCanceable = true;

    public UILoadingDialog setCanCancelable(boolean canCancelable) {
        mCanCanceable = canCancelable;
        return this;
    }

    public UILoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * The message is applied in onCreateView; null or empty keeps the default text from
     * createView.
     */
    public UILoadingDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    private View mRootView;
    private TextView mContentView;
    private String mMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 必须在onCreateView前调用
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog()!=null&&getDialog().getWindow()!=null){
            getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() { // 监听返回键被按下
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        onBackPress();
                        return true;
                    }
                    return false;
                }
            });
            // The window is stretched to the default display's pixel size so the root view covers
            // the whole screen.
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            getDialog().getWindow().setLayout(width,height);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is used without a null check, so this fragment must be shown as a dialog.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The root view is built once per instance and reused each time the view is recreated.
        if(mRootView==null){
            createView();
        }
        if(!TextUtils.isEmpty(mMessage)){
            mContentView.setText(mMessage);
        }
        return mRootView;
    }

    private void createView(){
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        rootView.setBackgroundColor(0x45000000);
        LoadingView loadingView = new LoadingView(getActivity());
        // The spinner is a 19dp square; at density 2.0 that is 38 pixels on each side.
        rootView.addView(loadingView,dp(19),dp(19));
        View spaceView = new View(getActivity());
        rootView.addView(spaceView, 1, dp(6));
        TextView contentView = new TextView(getActivity());
        contentView.setTextSize(10);
        contentView.setTextColor(0xffff8200);
        contentView.setText("登录中");
        rootView.addView(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContentView = contentView;
        mRootView = rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached root is removed from its old one;
        // otherwise returning it again from onCreateView would fail.
        if(mRootView!=null&&mRootView.getParent()!=null){
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
    }

    public UILoadingDialog show(Activity activity) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction().add(this,getClass().getName());
        // commitAllowingStateLoss lets the add go through even after the host activity has saved
        // its state.
        ft.commitAllowingStateLoss();
        ft.show(this);
        return this;
    }

    protected void onBackPress(){
        // When the dialog is not cancelable, the key listener still consumes the press, so the
        // dialog stays open.
        if(mCanCanceable){
            dismiss();
        }
    }

    protected int dp(float value){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before truncation rounds to the nearest pixel using the system display
        // density; for example, 19 at density 1.5 gives 28.5 + 0.5 = 29.
        return (int) (value  * metrics.density + 0.5f);
    }
}
