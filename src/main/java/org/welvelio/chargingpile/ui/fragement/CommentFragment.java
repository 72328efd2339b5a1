/*
 * Shows the comments for one pile group in a pull-to-refresh list, ten per page, with the group's
 * rating on a RatingBar. The group id comes from the host activity's "id" extra; without it the
 * layout is returned with nothing requested or wired. Requests go through iMainLogic.getComments,
 * and getComments on this fragment takes the answer, appending after a pull-up and replacing the
 * list after a refresh. The comment button opens WantCommentActivity for the same group.
 */
package org.welvelio.chargingpile.ui.fragement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.javabean.ChargeCommentInfo;
import org.welvelio.chargingpile.ui.adapter.CommentAdapter;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.main.PileGroupDetailsActivity;
import org.welvelio.chargingpile.ui.main.WantCommentActivity;
import org.welvelio.chargingpile.widget.pulltorefresh.ILoadingLayout;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshBase;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

/**
 * 评论
 */
public class CommentFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view;
	/**
	 * Marks a pending pull-up so getComments appends instead of replacing; getComments clears it.
	 */
	private boolean isUpload = false;
	IMainLogic iMainLogic;
	private PullToRefreshListView list;
	List<ChargeCommentInfo> commentInfos;
	private CommentAdapter adapter;
	RatingBar rb_addcommentlist_logist;
	/**
	 * Kept as a string and parsed with Integer.valueOf on every request, so it must hold a whole
	 * number.
	 */
	String id;
	private int size = 10;
	private int page = 1;
	Button bt_wantComment;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_comment, null);
		id = getActivity().getIntent().getStringExtra("id");
		// With no id, nothing is fetched and init never runs, so the list, rating bar and button
		// get no listeners.
		if (id == null) {
			return view;
		} else {
			// The host must be PileGroupDetailsActivity, or this cast throws ClassCastException.
			iMainLogic = (IMainLogic) ((PileGroupDetailsActivity) getActivity())
					.getLogicByInterfaceClass(IMainLogic.class);
			commentInfos = new ArrayList<ChargeCommentInfo>();
			// The first page is requested as soon as the view is created, before any pull.
			iMainLogic.getComments(Integer.valueOf(id), page,
					size);
			rb_addcommentlist_logist = (RatingBar) view
					.findViewById(R.id.rb_addcommentlist_logist);
			init();
			return view;
		}

	}

	private void init() {
		// 评论
		bt_wantComment = (Button) view.findViewById(R.id.bt_wantComment);
		bt_wantComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WantCommentActivity.class);
				// The same group id travels to WantCommentActivity under the "seid" key.
				intent.putExtra("seid", id);
				startActivity(intent);
			}
		});
		list = (PullToRefreshListView) view.findViewById(R.id.listview);
		list.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(false, true) covers only the end-side layout, so these labels
		// change the pull-up indicator and pull-down keeps its defaults.
		ILoadingLayout footerLayout = list.getLoadingLayoutProxy(false, true);
		// 上拉加载
		footerLayout.setPullLabel("上拉加载...");
		footerLayout.setRefreshingLabel("正在载入...");
		footerLayout.setReleaseLabel("放开刷新...");
		list.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * The star value is applied on every response, whichever branch follows.
	 */
	public void getComments(List<ChargeCommentInfo> commentInfos, float star,
			int starCount) {
		rb_addcommentlist_logist.setRating(star);
		if (isUpload) {
			// 上拉加载
			if (commentInfos != null && commentInfos.size() > 0) {
				this.commentInfos.addAll(commentInfos);
				// Appends to the list the current adapter already holds, so a notify redraws it.
				adapter.notifyDataSetChanged();
			} else {
				showToast("无更多数据...");
			}
			isUpload = false;
		} else {
			// 下拉刷新
			if (commentInfos != null && commentInfos.size() > 0) {
				this.commentInfos = commentInfos;
				adapter = new CommentAdapter(this.commentInfos, getActivity());
				list.setAdapter(adapter);
			} else {
				// An empty refresh only shows a toast; the previous adapter and rows stay on
				// screen.
				showToast("暂无数据");
			}
		}
		list.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to the first page; isUpload stays false, so the answer replaces the
		// list.
		page = 1;
		iMainLogic.getComments(Integer.valueOf(id), page,
				size);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载
		page++;
		// Set together with the page increment, e.g. page 1 becomes 2 and the response is
		// appended.
		isUpload = true;
		iMainLogic.getComments(Integer.valueOf(id), page,
				size);
	}
}
