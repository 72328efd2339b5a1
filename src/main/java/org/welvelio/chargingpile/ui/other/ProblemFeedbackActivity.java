/*
 * Sends the text typed into one field as problem feedback through IOtherLogic.problemfeedback. A
 * click opens a progress dialog and makes the call. Any later state message closes the dialog, and
 * both handled codes only show the message object's text. The screen stays open either way.
 */
package org.welvelio.chargingpile.ui.other;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;

/**
 * 问题反馈
 */
public class ProblemFeedbackActivity extends ActionBarActivity{
	IOtherLogic otherLogic;
	@Override
	protected View addMainView(ViewGroup root) {
		View view;
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.activity_problemfeedback, root,false);
		setActionBarTitle(getResources().getString(R.string.ProblemFeedbackActivity));
		return view;
	}
	
	private EditText ed_problem;
	private Button bt_submit_problem;
	
	@Override
	protected void initLogics() {
		super.initLogics();
		otherLogic=(IOtherLogic) getLogicByInterfaceClass(IOtherLogic.class);
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case 335544332:
			showToast(msg.obj.toString());
			break;
		case 335544333:
			showToast(msg.obj.toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		ed_problem=(EditText) findViewById(R.id.ed_problem);
		bt_submit_problem=(Button) findViewById(R.id.bt_submit_problem);
		bt_submit_problem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				// The text goes as typed with no empty check here, so an empty field is sent as an
				// empty string.
				otherLogic.problemfeedback(ed_problem.getText().toString());
			}
		});
	}
}
