/*
 * Base screen whose layout is a shared action bar plus a content area that each subclass fills
 * through addMainView. initViews looks up the bar's buttons, title, and search box, then adds the
 * subclass view into the main_content container. The protected show and set methods switch which
 * bar buttons are visible and attach listeners to them. onClick handles the back buttons and the
 * search flow, and hands the typed keyword to goSeaarch. On creation, and only while isShowMi is
 * true, the status bar is made translucent and given a tint.
 */
package org.welvelio.chargingpile.framework.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.actionbarMi.SystemBarTintManager;

public abstract class ActionBarActivity extends BasisActivity implements OnClickListener {

    private RelativeLayout actionBar;
    private Button search;
    private Button menu;
    private ImageButton back;
    private ImageView backtwo;
    private Button add;
    private Button edit;
    private Button share;
    private Button setting;
    private Button settingfont;
    private Button savebookmark;
    private TextView title;
    private LinearLayout mainContent;
    private ImageView searchImg;
    private EditText searchContent;
    private RelativeLayout searchView;
    /**
     * Set by showSearchView; true while the search box is visible.
     */
    public boolean isShowSearchView;
    /**
     * 是否显示沉浸式状态栏
     */
    public boolean isShowMi = true;
    /**
     * Created in onCreate only when isShowMi is true, so it stays null otherwise.
     */
    protected SystemBarTintManager mTintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here during onCreate, so a change to isShowMi must be made before this runs, for
        // example in a subclass field initializer.
        if (isShowMi) {
            // The translucent-status flag exists only from API 19, which is why
            // setTranslucentStatus carries TargetApi(19) and is guarded here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);// 设置沉浸模式
            }
            mTintManager = new SystemBarTintManager(this);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red);
            mTintManager.setStatusBarDarkMode(true, this);
        }

    }

    @Override
    protected int findLayout() {
        // Every screen built on this class inflates the same action bar layout, and subclass
        // content goes inside its main_content container.
        return R.layout.actionbar;
    }

    @Override
    protected void initViews() {
        actionBar = (RelativeLayout) findViewById(R.id.actionbar);

        menu = (Button) findViewById(R.id.left_menu_btn);
        back = (ImageButton) findViewById(R.id.left_back_btn);

        backtwo = (ImageView) findViewById(R.id.left_back_second_btn);

        search = (Button) findViewById(R.id.search_btn);
        edit = (Button) findViewById(R.id.edit_btn);
        share = (Button) findViewById(R.id.share_btn);
        add = (Button) findViewById(R.id.add_btn);
        setting = (Button) findViewById(R.id.setting_btn);
        settingfont = (Button) findViewById(R.id.settingfont_btn);
        savebookmark = (Button) findViewById(R.id.savebookmark_btn);

        title = (TextView) findViewById(R.id.title);
        searchView = (RelativeLayout) findViewById(R.id.search_view);
        searchImg = (ImageView) findViewById(R.id.search);
        searchContent = (EditText) findViewById(R.id.search_content);
        mainContent = (LinearLayout) findViewById(R.id.main_content);
        // main_content is passed to the subclass as the parent so it can build matching layout
        // params. The view it returns must not be attached already, or addView throws
        // IllegalStateException.
        mainContent.addView(addMainView(mainContent));
        // Only these views send clicks to onClick below. The edit, share, font and bookmark
        // buttons get listeners only through their setter methods.
        setting.setOnClickListener(this);
        menu.setOnClickListener(this);
        back.setOnClickListener(this);
        backtwo.setOnClickListener(this);

        search.setOnClickListener(this);
        add.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        searchContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 添加编辑按钮响应事件
     *
     * @param l
     */
    protected void setCommentListener(OnClickListener l) {
        edit.setOnClickListener(l);
    }

    /**
     * 设置主要内容的可视状态
     *
     * @param visible
     */
    protected void setMainContentVisible(int visible) {
        mainContent.setVisibility(visible);
    }

    /**
     * 设置ActionBar的可视状态
     *
     * @param visible
     */
    protected void setActionBarVisible(int visible) {
        actionBar.setVisibility(visible);
    }

    /**
     * 设置ActionBar的标题
     *
     * @param titleContent
     */
    protected void setActionBarTitle(String titleContent) {
        title.setText(titleContent);
    }

    /**
     * 添加分享按钮响应事件
     *
     * @param l
     */
    protected void setShareListener(OnClickListener l) {
        share.setOnClickListener(l);
    }

    /**
     * 是否显示菜单按钮
     *
     * @param isShowMeun true 显示 false 返回键显示
     */
    protected void showMenuBtn(boolean isShowMeun) {
        // The menu and back buttons are mutually exclusive: exactly one of them stays visible.
        if (isShowMeun) {
            menu.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示返回键按钮
     *
     * @param isShowBack true 显示
     */
    protected void showBackBtn(boolean isShowBack) {
        if (isShowBack) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * 显示设置按钮
     */
    protected void showSettingBtn() {
        this.setting.setVisibility(View.VISIBLE);
    }


    /**
     * 显示返回键并更换其背景
     */
    protected void changeBackBtnDrawable(int id, boolean clickable) {
        // Makes the back button visible even if showMenuBtn or showBackBtn hid it. Passing
        // clickable=false shows the icon but disables presses.
        this.back.setVisibility(View.VISIBLE);
        this.back.setBackgroundResource(id);
        this.back.setEnabled(clickable);
    }

    /**
     * 隐藏返回键，显示第二个返回键并更换其图片
     */
    protected void changeBackBtnDrawableTheme(int id, boolean clickable) {
        // Swaps the first back button for the second one. onClick sends both to onBackPressed, so
        // the behaviour is the same.
        this.back.setVisibility(View.GONE);
        backtwo.setVisibility(View.VISIBLE);
        backtwo.setImageResource(id);
        backtwo.setEnabled(clickable);
    }


    public void showSearchView(boolean isVisible, Context context) {
        // Showing or hiding the box always hides the edit, add and search buttons as well. Callers
        // must call showAddBtn or showSearchBtn again afterwards if they want those buttons back.
        isShowSearchView = isVisible;
        if (isVisible) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared only on hide, so reopening the box starts empty.
            searchContent.setText("");
            searchView.setVisibility(View.GONE);
        }
        edit.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
    }

    /**
     * 显示添加按钮
     */
    protected void showAddBtn() {
        add.setVisibility(View.VISIBLE);
        edit.setVisibility(View.GONE);
    }

    /**
     * 显示搜索的按钮
     */
    protected void showSearchBtn() {
        search.setVisibility(View.VISIBLE);
        edit.setVisibility(View.GONE);
    }

    /**
     * Edit takes the place of both search and add. showAddBtn and showSearchBtn hide edit in turn.
     */
    protected void showEditBtn() {
        edit.setVisibility(View.VISIBLE);
        search.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
    }

    protected void showShareBtn() {
        share.setVisibility(View.VISIBLE);
    }

    protected void showSettingFontBtn() {
        // One call shows both the bookmark button and the font button; they have no separate show
        // methods.
        savebookmark.setVisibility(View.VISIBLE);
        settingfont.setVisibility(View.VISIBLE);
    }


    /**
     * 添加设置字体按钮响应事件
     *
     * @param l
     */
    protected void setSettingFontListener(OnClickListener l) {
        settingfont.setOnClickListener(l);
    }


    /**
     * 添加保存书签按钮响应事件
     *
     * @param l
     */
    protected void setSaveBookMarkListener(OnClickListener l) {
        savebookmark.setOnClickListener(l);
    }

    /**
     * 更改图标
     */
    protected void setSaveBookMarkIcon(int id) {
        savebookmark.setBackgroundResource(id);
    }

    @Override
    protected ViewGroup getParantView() {
        return null;
    }

    protected abstract View addMainView(ViewGroup content);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_btn:
                // Both back buttons run the normal back handling, so a subclass that overrides
                // onBackPressed changes both.
                ActionBarActivity.this.onBackPressed();
                break;
            case R.id.left_back_second_btn:
                ActionBarActivity.this.onBackPressed();
                break;
            case R.id.search_btn:
                // Only opens the box. Unlike showSearchView, it does not update isShowSearchView
                // and does not hide the other buttons.
                searchView.setVisibility(View.VISIBLE);
                break;
            case R.id.search:
                String key = getSearchContent();
                // Example: an empty box shows a toast and stops. Text such as "abc" goes on to the
                // search steps below.
                if (key == null || "".equals(key)) {
                    Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                } else {
                    mainContent.setVisibility(View.VISIBLE);
                    // The focus is cleared and the keyboard hidden before goSeaarch runs, so the
                    // results are not covered by the input method.
                    searchContent.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    goSeaarch(getSearchContent());
                }

                break;

        }

    }

    /**
     * Empty hook; subclasses override it to run the search with the non-empty keyword.
     */
    protected void goSeaarch(String key) {

    }


    protected String getSearchContent() {
        return searchContent.getText().toString();
    }

    protected void onEditClick() {

    }


    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the translucent bit and AND with its complement clears it; both leave the
            // other window flags as they were. Example: flags 0b0001 with the bit 0b0100 become
            // 0b0101 when on, and then 0b0001 again when off.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once the attributes are written back to the window.
        win.setAttributes(winParams);
    }
}
