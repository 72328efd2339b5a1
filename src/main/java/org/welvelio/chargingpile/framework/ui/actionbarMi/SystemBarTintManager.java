/*
 * Colours the status-bar area by adding a full-width View at the top of the window's decor view,
 * whose height follows the top system-window inset. A separate method switches the status-bar
 * icons between light and dark. Call setStatusBarTintEnabled(true) before
 * setStatusBarTintResource, which does nothing while the view is absent.
 */
package org.welvelio.chargingpile.framework.ui.actionbarMi;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：在状态栏区域放一块着色的View
 */
public class SystemBarTintManager {

    private final Activity mActivity;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // The view is created only once; later calls just toggle its visibility.
        if (enabled && mStatusBarTintView == null) {
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            mStatusBarTintView = new View(mActivity);
            // 高度取窗口实际的状态栏区域
            mStatusBarTintView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // The view starts at height 0 and takes the top inset each time insets are
                    // dispatched. For example, an inset of 72 px makes the view 72 px tall.
                    v.getLayoutParams().height = insets.getSystemWindowInsetTop();
                    v.requestLayout();
                    return insets;
                }
            });
            decor.addView(mStatusBarTintView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        }
        // Disabling before the view exists does nothing.
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    /**
     * 深色模式：状态栏文字和图标用深色
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so on older versions the icons
        // keep their default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkmode) {
                // Setting the flag gives dark icons on a light bar, and clearing it restores light
                // icons. Other visibility flags are preserved because only this bit is changed.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
