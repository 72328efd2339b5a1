/*
 * Fragment version of the action bar screen. It inflates the same actionbar layout, wires the
 * title, menu, back, search, edit and add controls, and puts the subclass view from addMainContent
 * into main_content. Every button click is routed to onClick, which dispatches back, search and
 * add to hooks that subclasses can override. The show methods keep the menu and back buttons
 * exclusive, and keep edit apart from search and add. Each time the fragment resumes, the search
 * box is closed and the edit, add and search buttons are hidden.
 */
package org.welvelio.chargingpile.framework.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.welvelio.chargingpile.R;

public abstract class ActionBarFragment extends BaseFragment implements
        OnClickListener {

    /**
     * Holds the title passed to the constructor until initView can apply it to the title view.
     */
    private String actionBarTitle;
    private Button leftMenuBtn;
    private static final String TAG = "ActionBarFragment";
    public static final int SEARCH_SAMPLE = 1;
    public static final int SEARCH_DEMAND = 2;
    public static final int SEARCH_SERVICE = 3;
    public static final String EXTRAS_NAME = "to_which";
    private TextView title;
    private Button back;
    private Button search;
    private Button add;
    private ImageView searchImg;
    private EditText searchContent;
    private Button edit;
    private RelativeLayout searchView;
    /**
     * Tracks whether the search box is open, and onFragmentBack checks it.
     */
    public boolean isShowSearchView;

    public ActionBarFragment(String title) {
        actionBarTitle = title;
    }

    public ActionBarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.actionbar, container, false);
        LinearLayout mainContent = (LinearLayout) view
                .findViewById(R.id.main_content);
        leftMenuBtn = (Button) view.findViewById(R.id.left_menu_btn);
        Log.i(TAG, "onCreateView leftMenuBtn--->" + leftMenuBtn);
        // The views must be looked up before addMainContent runs, so that a subclass can call the
        // show and title methods while it builds its view.
        initView(view);
        mainContent.addView(addMainContent(mainContent));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closing the search box on every resume also hides the edit, add and search buttons. A
        // subclass that wants them visible has to show them again after this call.
        showSearchView(false);
    }

    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.title);
        leftMenuBtn = (Button) view.findViewById(R.id.left_menu_btn);
        back = (Button) view.findViewById(R.id.left_back_btn);
        search = (Button) view.findViewById(R.id.search_btn);
        edit = (Button) view.findViewById(R.id.edit_btn);
        add = (Button) view.findViewById(R.id.add_btn);
        searchView = (RelativeLayout) view.findViewById(R.id.search_view);
        searchContent = (EditText) view.findViewById(R.id.search_content);
        searchImg = (ImageView) view.findViewById(R.id.search);

        leftMenuBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        edit.setOnClickListener(this);
        add.setOnClickListener(this);
        searchImg.setOnClickListener(this);

        // Applies the title given to the constructor. With the no-argument constructor the field
        // is still null at this point.
        setActionBarTitle(actionBarTitle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_btn:
                onFragmentBack();
                break;
            case R.id.search_btn:
                intentToSearch();
                break;
            case R.id.add_btn:
                onAddClick();
                break;

        }
    }

    private void intentToSearch() {
    }

    /**
     * Default of -1 for subclasses to override. It matches none of the SEARCH_ constants, which
     * run from 1 to 3.
     */
    protected int getWhichActivity() {
        return -1;
    }

    /**
     * The title view exists only after onCreateView, so calling this earlier fails on a null view.
     */
    protected void setActionBarTitle(String text) {
        actionBarTitle = text;
        title.setText(actionBarTitle);
    }

    /**
     * 是否显示菜单按钮
     *
     * @param isShowMeun
     *            true 显示 false 返回键显示
     */
    public void showMenuBtn(boolean isShowMeun) {
        if (isShowMeun) {
            leftMenuBtn.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            // Both branches close the search box, which also hides the edit, add and search
            // buttons.
            showSearchView(false);
        } else {
            leftMenuBtn.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            showSearchView(false);
        }
    }

    /**
     * 显示添加按钮
     */
    public void showAddBtn() {
        add.setVisibility(View.VISIBLE);
        edit.setVisibility(View.GONE);
    }

    /**
     * 显示搜索的按钮
     */
    public void showSearchBtn() {
        search.setVisibility(View.VISIBLE);
        edit.setVisibility(View.GONE);
    }

    public void showSearchView(boolean isVisible) {
        isShowSearchView = isVisible;
        if (isVisible) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchContent.setText("");
            searchView.setVisibility(View.GONE);
        }
        edit.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        search.setVisibility(View.GONE);

    }

    public void showEditBtn() {
        edit.setVisibility(View.VISIBLE);
        search.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
    }


    protected abstract View addMainContent(ViewGroup content);

    protected void onFragmentBack() {
        // Acts only while the search box is open. It closes the box and restores the menu, search
        // and add buttons. showSearchBtn and showAddBtn have to come after showMenuBtn, because
        // showMenuBtn closes the box and hides those buttons again.
        if (isShowSearchView) {
            showSearchView(false);
            showMenuBtn(true);
            showSearchBtn();
            showAddBtn();
        }

    }

    protected void onAddClick() {

    }

    public void doSthWhenLeftMenuAct(boolean isShow){
    }

    public  void loadUrl(){

    }

}
