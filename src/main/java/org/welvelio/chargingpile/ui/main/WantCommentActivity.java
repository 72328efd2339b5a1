/*
 * Collects a star rating and a text for an order and sends them through IMainLogic.commentApply,
 * then reacts to the reply message. initViews reads the order and the two ids from the extras, the
 * rating bar's listener keeps the score label in step, and the submit button passes everything on
 * unchanged. A reply with code 411041795 shows its text and closes the screen, while 411041796
 * only shows its text.
 */
package org.welvelio.chargingpile.ui.main;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;

/**
 * 我要评价
 */
public class WantCommentActivity extends ActionBarActivity{
	RatingBar rb_addcommentlist_logist;
	EditText ed_comment_content;
	Button bt_submit_comment;
	
	/**
	 * order, seid and sdid come from extras of the same names. Any of them is
	 * null if the caller leaves it out, and is passed on unchanged.
	 */
	String order,sdid,seid;
	
	IMainLogic iMainLogic;
	 private TextView tv_score;
	@Override
	protected View addMainView(ViewGroup root) {
		View view;
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.activity_wantcomment, root,false);
		setActionBarTitle("我要评价");
		setActionBarTitle(getResources().getString(R.string.WantCommentActivity));
		return view;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		// The submit handler calls through this field, so it has to be set before the button can
		// be pressed.
		iMainLogic=(IMainLogic) getLogicByInterfaceClass(IMainLogic.class);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		order=getIntent().getStringExtra("order");
		seid=getIntent().getStringExtra("seid");
		sdid=getIntent().getStringExtra("sdid");
		tv_score=(TextView) findViewById(R.id.tv_score);	
		rb_addcommentlist_logist = (RatingBar)findViewById(R.id.rb_addcommentlist_logist);
		rb_addcommentlist_logist.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				rb_addcommentlist_logist.setRating(rating);
				// The label shows the float as Java prints it, so 4 stars read "4.0分".
				tv_score.setText(rating+"分");
			}
		});
		ed_comment_content=(EditText) findViewById(R.id.ed_comment_content);
		bt_submit_comment=(Button) findViewById(R.id.bt_submit_comment);
		bt_submit_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating is cast to int, which drops the fraction, so 3.5 stars are sent as 3.
				// The last argument is always an empty string.
				iMainLogic.commentApply(seid, sdid, order, (int)rb_addcommentlist_logist.getRating(), ed_comment_content.getText().toString(), "");
			}
		});
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 411041795:
			showToast(msg.obj.toString());
			// With the other code the activity stays open, so the form can be sent again.
			this.finish();
			break;
		case 411041796:
			showToast(msg.obj.toString());
			break;

		default:
			break;
		}
	}
}
