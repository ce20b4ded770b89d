package valmelor.mobile.framework.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import valmelor.mobile.framework.utils.AndroidUtils;

public class SplashLoadingLayout extends LinearLayout {
    public SplashLoadingLayout(Context context) {
        this(context, null);
    }

    public SplashLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        createView();
    }

    private void createView() {
        setOrientation(LinearLayout.HORIZONTAL);

        final List<Button> list = new ArrayList<>();

        Button button1 = new Button(getContext());
        button1.setBackgroundDrawable(createDrawable());
        button1.setEnabled(false);
        addView(button1, AndroidUtils.dp(6), AndroidUtils.dp(6));
        list.add(button1);

        View space1 = new View(getContext());
        addView(space1, AndroidUtils.dp(3), 1);

        Button button2 = new Button(getContext());
        button2.setEnabled(true);
        button2.setBackgroundDrawable(createDrawable());
        addView(button2, AndroidUtils.dp(6), AndroidUtils.dp(6));
        list.add(button2);

        View space2 = new View(getContext());
        addView(space2, AndroidUtils.dp(3), 1);

        Button button3 = new Button(getContext());
        button3.setEnabled(true);
        button3.setBackgroundDrawable(createDrawable());
        addView(button3, AndroidUtils.dp(6), AndroidUtils.dp(6));
        list.add(button3);

        View space3 = new View(getContext());
        addView(space3, AndroidUtils.dp(3), 1);

        Button button4 = new Button(getContext());
        button4.setEnabled(true);
        button4.setBackgroundDrawable(createDrawable());
        addView(button4, AndroidUtils.dp(6), AndroidUtils.dp(6));
        list.add(button4);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 4);
        //设置监听器，监听每一次动画的变化
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();
                if (x == 0) {
                    list.get(0).setEnabled(false);
                    list.get(1).setEnabled(true);
                    list.get(2).setEnabled(true);
                    list.get(3).setEnabled(true);
                }
                else if (x == 1) {
                    list.get(0).setEnabled(true);
                    list.get(1).setEnabled(false);
                    list.get(2).setEnabled(true);
                    list.get(3).setEnabled(true);
                }
                else if (x == 2) {
                    list.get(0).setEnabled(true);
                    list.get(1).setEnabled(true);
                    list.get(2).setEnabled(false);
                    list.get(3).setEnabled(true);
                }
                else if (x == 3) {
                    list.get(0).setEnabled(true);
                    list.get(1).setEnabled(true);
                    list.get(2).setEnabled(true);
                    list.get(3).setEnabled(false);
                }
            }
        });

        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private Drawable createDrawable() {
        GradientDrawable drawableDisabled = new GradientDrawable();
        drawableDisabled.setShape(GradientDrawable.OVAL);
        drawableDisabled.setColor(0xFFFF8200);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);

        GradientDrawable drawableEnabled = new GradientDrawable();
        drawableEnabled.setShape(GradientDrawable.OVAL);
        drawableEnabled.setColor(0xFF999999);
        stateListDrawable.addState(new int[]{}, drawableEnabled);

        return stateListDrawable;
    }

}
