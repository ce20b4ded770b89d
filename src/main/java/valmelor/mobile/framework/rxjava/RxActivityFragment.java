/*
 * Starts an activity for a result through a headless fragment attached to the caller's activity
 * under a fixed tag, and forwards the result to one static ResultCallback. If the fragment is
 * absent or detached, the launch is wrapped in a pending static Callback that runs once the
 * fragment attaches. Otherwise the existing fragment starts the activity right away. Both
 * callbacks are static and cleared after one use, so only one request can be pending at a time,
 * and a second call replaces the earlier result callback.
 */
package valmelor.mobile.framework.rxjava;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * This is a fragment for handling onActivityResult.
 *
 */

public class RxActivityFragment extends Fragment {

    private static final String FRAGMENT_TAG = "_RESULT_HANDLE_FRAGMENT_INIT_";

    /**
     * Result receiver for the current request; it is set on each launch and cleared after
     * onActivityResult delivers one result.
     */
    private static ResultCallback gCallback;
    /**
     * Pending launch action, run and then cleared by onAttachToContext; it is needed because a
     * fragment cannot start an activity before it is attached.
     */
    @SuppressWarnings("WeakerAccess")
    private static Callback sCallback;

    public static void startActivityForResult(Activity context, final Intent intent, final int requestCode, ResultCallback callback) {
        gCallback = callback;
        RxActivityFragment rxFragment = (RxActivityFragment) context.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // For a new fragment, the launch waits until the add transaction commits and the fragment
        // attaches, because commit runs asynchronously.
        if (rxFragment == null) {
            rxFragment = new RxActivityFragment();
            final RxActivityFragment fragment = rxFragment;
            sCallback = new Callback() {
                @Override
                public void onAttach() {
                    // From Jelly Bean on, the three-argument form is called with null options;
                    // older versions use the two-argument form. overridePendingTransition(0, 0)
                    // turns off the launch animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, null);
                        fragment.getActivity().overridePendingTransition(0, 0);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                        fragment.getActivity().overridePendingTransition(0, 0);
                    }
                }
            };
            FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
            transaction.add(rxFragment, FRAGMENT_TAG);
            transaction.commit();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && rxFragment.isDetached()) {
            final RxActivityFragment fragment = rxFragment;
            sCallback = new Callback() {
                @Override
                public void onAttach() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, null);
                        fragment.getActivity().overridePendingTransition(0, 0);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                        fragment.getActivity().overridePendingTransition(0, 0);
                    }
                }
            };
            FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
            transaction.attach(rxFragment);
            transaction.commit();
        } else {
            // The fragment is already present and attached, so it starts the activity at once.
            rxFragment.startActivityForResult(intent, requestCode, null);
            context.overridePendingTransition(0, 0);
        }
    }

    /**
     * API 23 and later call this overload; older versions reach onAttachToContext through
     * onAttach(Activity) instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    // Runs the pending callback once the fragment is attached
    @SuppressWarnings("deprecation")
    private void onAttachToContext(Context context) {
        if (null != sCallback) {
            sCallback.onAttach();
        }
        // Cleared so that a later attach does not repeat the launch.
        sCallback = null;
    }

    /*
     * Deprecated on API 23
     * Use onAttachToContext instead
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and later, onAttach(Context) has already run the callback, so this guard stops
        // it from running a second time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is delivered whatever its requestCode, and then the callback is cleared so it
        // fires at most once.
        if (gCallback != null) gCallback.onResult(new ResultCallback.ActivityResult(requestCode, resultCode, data));
        gCallback = null;
    }

    /**
     * Pending action to run when the fragment attaches.
     */
    interface Callback {
        void onAttach();
    }
}
