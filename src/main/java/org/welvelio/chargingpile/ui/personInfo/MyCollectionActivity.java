/*
 * Lists the user's favorite charging sites, fetched by iMainLogic.favoriteList for the location
 * held in ChargeListFragment.tempLocation. Replies arrive in handleStateMessage: a success stores
 * the list in datas and binds or refreshes MyCollectionAdapter, which reads datas directly, and a
 * failure clears the shown list. Swipe refresh and load-more both call loadFavorites, and every
 * reply stops both spinners. Each row can remove its favorite after a confirm dialog, which
 * reloads the list on success, or open PileGroupDetailsActivity for that site.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.FavoriteBean;
import org.welvelio.chargingpile.ui.fragement.ChargeListFragment;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.main.PileGroupDetailsActivity;
import org.welvelio.chargingpile.utils.Util;
import org.welvelio.chargingpile.widget.AlertDialog;
import org.welvelio.chargingpile.widget.RefreshLayout;

/**
 * 
 * @Title: MyCollectionActivity.java
 * @Description: 我的收藏
 */

public class MyCollectionActivity extends ActionBarActivity {
	ListView lv_list;
	IMainLogic iMainLogic;
	private MyCollectionAdapter adapter;
	/**
	 * The adapter reads this field on every getCount and getView, so replacing the reference and
	 * then notifying is enough to show a new list.
	 */
	private List<FavoriteBean> datas;
	RefreshLayout refreshLayout;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_mycollection, content,
				false);
		setActionBarTitle(this.getResources().getString(
				R.string.MyCollectionActivity));
		return view;
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		iMainLogic = (IMainLogic) this.getLogicByInterfaceClass(IMainLogic.class);
	}

	@Override
	protected void initViews() {
		super.initViews();

		refreshLayout = (RefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		lv_list = (ListView) findViewById(R.id.lv_list);

		// Closed by handleStateMessage whichever reply arrives.
		this.showProgressDialog();
		loadFavorites();

		refreshLayout.setColorSchemeResources(R.color.green, R.color.blue,
				R.color.orange);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh and load-more both fetch the whole list. There is no page number, so
				// load-more returns the same list.
				loadFavorites();
			}
		});

		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadFavorites();
			}
		});
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		this.closeProgressDialog();
		switch (msg.what) {
			case IMainLogic.FAVORITEDEL_CHARGE_SUCCESS:
				this.showToast((String) msg.obj);
				// Reloading after a delete makes the removed row drop out of the list.
				loadFavorites();
				break;
			case IMainLogic.FAVORITEDEL_CHARGE_FAILED:
				this.showToast((String) msg.obj);
				break;
			case 411041807:
				this.datas = (List<FavoriteBean>) msg.obj;
				// The first success builds the adapter; later ones only notify, because the
				// adapter always reads the current datas field.
				if (adapter == null) {
					adapter = new MyCollectionAdapter();
					lv_list.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				// Either a swipe or a load-more may have started the request, so both indicators
				// are stopped.
				refreshLayout.setRefreshing(false);
				if(refreshLayout.getLoading())
					refreshLayout.setLoading(false);
				break;
			case 411041808:
				this.showToast((String) msg.obj);

				// datas is set only in the success branch, which also builds the adapter, so
				// adapter is non-null whenever datas is.
				if (datas != null) {
					datas.clear();
					adapter.notifyDataSetChanged();
				}

				refreshLayout.setRefreshing(false);
				if(refreshLayout.getLoading())
					refreshLayout.setLoading(false);

				break;
		}
	}

	private void loadFavorites() {
		// Every load uses ChargeListFragment.tempLocation, which must be set before this
		// screen opens. Coordinates are sent as strings, longitude first.
		this.iMainLogic.favoriteList(ChargeListFragment.tempLocation.getLongitude()+"", ChargeListFragment.tempLocation.getLatitude()+"");
	}

	class MyCollectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Holder pattern: a recycled row reuses the holder stored in its tag, so the
			// findViewById lookups run only when a row is inflated.
			ViewHolder holder = null;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = View.inflate(MyCollectionActivity.this,
						R.layout.item_charge, null);

				holder.linear_charge = (LinearLayout) contentView
						.findViewById(R.id.linear_charge);
				holder.tv_name = (TextView) contentView
						.findViewById(R.id.tv_item_name);
				holder.tv_addr = (TextView) contentView
						.findViewById(R.id.tv_item_addre);
				holder.tv_zhi = (TextView) contentView
						.findViewById(R.id.tv_item_zhi);
				holder.tv_jiao = (TextView) contentView
						.findViewById(R.id.tv_item_jiao);
				holder.tv_juli = (TextView) contentView
						.findViewById(R.id.tv_item_juli);
				holder.im_hand = (ImageView) contentView
						.findViewById(R.id.im_item_hand);
				holder.tv_daohang = (TextView) contentView
						.findViewById(R.id.tv_item_daohang);
				holder.tv_favorite = (TextView) contentView
						.findViewById(R.id.tv_favorite);

				contentView.setTag(holder);
			}

			else {
				holder = (ViewHolder) contentView.getTag();
			}

			// final so the click listeners below can use this row's bean.
			final FavoriteBean data = datas.get(position);
			holder.tv_name.setText(data.getTitle());
			holder.tv_addr.setText(data.getStreet());
			// Charger counts are shown with 个 appended.
			holder.tv_zhi.setText(data.getCcount() + "个");
			holder.tv_jiao.setText(data.getEcount() + "个");
			holder.tv_juli.setText(Util.toRangeString(data.getDistance()));
			Drawable drawable = MyCollectionActivity.this.getResources()
					.getDrawable(R.drawable.yellow_star);
			// setCompoundDrawables draws only a drawable whose bounds are already set, so the
			// bounds are set from its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_favorite.setCompoundDrawables(drawable, null,null,null);
			holder.tv_favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog(MyCollectionActivity.this)
							.builder()
							.setMsg("确定取消收藏？")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The result arrives as FAVORITEDEL_CHARGE_SUCCESS or
											// FAVORITEDEL_CHARGE_FAILED.
											iMainLogic.favoriteDel(Integer.valueOf(data.getId()));
										}
									})
							.setNegativeButton("取消",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
				}
			});

			holder.linear_charge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyCollectionActivity.this,
							PileGroupDetailsActivity.class);
					// The details screen gets the current location as one "longitude,latitude"
					// string, plus the site id, with isFavorite set to 1.
					intent.putExtra("location", ChargeListFragment.tempLocation.getLongitude() + ","
							+ ChargeListFragment.tempLocation.getLatitude());
					intent.putExtra("id", data.getId());
					intent.putExtra("isFavorite", 1);
					startActivity(intent);
				}
			});
			return contentView;
		}

	}

	/**
	 * Caches one row's views; each inflated row stores its holder as its tag.
	 */
	public static class ViewHolder {
		LinearLayout linear_charge;
		TextView tv_name;
		TextView tv_addr;
		TextView tv_zhi;
		TextView tv_jiao;
		TextView tv_juli;
		ImageView im_hand;
		TextView tv_daohang;
		TextView tv_favorite;
	}
}
