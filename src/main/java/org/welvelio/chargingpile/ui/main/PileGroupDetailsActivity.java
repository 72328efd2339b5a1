/*
 * A tabbed screen with a detail page and a comment page that routes charger and comment results to
 * them. handleStateMessage closes the progress dialog on any message. It then gives the pile
 * detail and the idle and total counts to the detail fragment, and the comment list with its
 * average and count to the comment fragment. Favourite changes go to the detail fragment's
 * favourite state.
 */
package org.welvelio.chargingpile.ui.main;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

import org.welvelio.chargingpile.framework.ui.BaseTabActivity;
import org.welvelio.chargingpile.javabean.ChargeCommentInfo;
import org.welvelio.chargingpile.javabean.ChargeDetail;
import org.welvelio.chargingpile.javabean.ChargesDetail;
import org.welvelio.chargingpile.javabean.pack.CommentsPack;
import org.welvelio.chargingpile.ui.fragement.CommentFragment;
import org.welvelio.chargingpile.ui.fragement.DetailFragment;

public class PileGroupDetailsActivity extends BaseTabActivity {
	/**
	 * Tab titles, which getFragment also uses as fragment tags, so renaming a title changes the
	 * lookup.
	 */
	String[] text = { "详情", "评价" };

	@Override
	public View setCustomView() {
		return null;
	}

	@Override
	protected String[] setTitles() {
		return text;
	}

	@Override
	protected Class[] setFragments() {
		// The order matches the titles: index 0 is DetailFragment and index 1 is CommentFragment,
		// as getFragment's callers cast them.
		Class<?>[] mFragments = { DetailFragment.class, CommentFragment.class };
		return mFragments;
	}

	/**
	 * Last average and count received. A failed comment load passes them again with a null list;
	 * both are 0 before any success.
	 */
	float average;

	int count;

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case IChargerLogic.GET_CHARGERDETAIL_SUCCESS:
			ChargesDetail chargesDetail = (ChargesDetail) msg.obj;
			List<ChargeDetail> datas = chargesDetail.getStandard();
			((DetailFragment) getFragment(0)).GetlistDetails(datas);
			((DetailFragment) getFragment(0)).updateInfo(chargesDetail.getCount() + "",
					chargesDetail.getCidle(), chargesDetail.getCcount(), chargesDetail.getEidle(),
					chargesDetail.getEcount());
			((DetailFragment) getFragment(0)).updateCharge(chargesDetail);
			break;
		case IChargerLogic.GET_CHARGERDETAIL_FAILED:
			showToast(msg.obj.toString());
			break;
		case IMainLogic.GET_COMMENTS_SUCCESS:
			CommentsPack commentsPack = (CommentsPack) msg.obj;
			List<ChargeCommentInfo> commentInfos = commentsPack.getInfo();
			average = commentsPack.getAverage();
			count = commentsPack.getCount();
			((CommentFragment) getFragment(1)).getComments(commentInfos, average, count);
			break;
		case IMainLogic.GET_COMMENTS_FAILED:
			((CommentFragment) getFragment(1)).getComments(null, average, count);
			break;
		case IMainLogic.FAVORITEADD_CHARGE_SUCCESS:
			showToast("收藏成功");
			((DetailFragment) getFragment(0)).updateFavoriteState(true);
			break;
		case IMainLogic.FAVORITEADD_CHARGE_FAILED:
			showToast((String) msg.obj);
			break;
		case IMainLogic.FAVORITEDEL_CHARGE_SUCCESS:
			showToast((String) msg.obj);
			((DetailFragment) getFragment(0)).updateFavoriteState(false);
			break;
		case IMainLogic.FAVORITEDEL_CHARGE_FAILED:
			showToast((String) msg.obj);
			break;

		default:
			break;
		}
	}

	/**
	 * Looks the fragment up by its tab title; FragmentManager returns null if that tab's fragment
	 * has not been added.
	 */
	private Fragment getFragment(int index) {
		return getSupportFragmentManager().findFragmentByTag(text[index]);
	}

}
