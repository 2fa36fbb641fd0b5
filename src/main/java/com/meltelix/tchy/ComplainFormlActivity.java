/*
 * Files a complaint about an order. The text typed in reason and the label of the checked radio
 * button are put into a JSON request with the order's user ids and order id, and sent as
 * ReqAddEvalution with this activity as listener. Results come back through onUpdate, which runs
 * its reaction through mHandler.post: event 1021 shows a toast and closes the screen, and 1022
 * shows a toast and keeps the form so the user can submit again.
 */
package com.meltelix.tchy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.request.ReqAddEvalution;
import com.meltelix.tchy.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 投诉
 * 
 */
public class ComplainFormlActivity extends BaseActivity {
	
	private Order mOrder;
	/**
	 * Label of the chosen complaint type. It is set by saveData and stays as it was when no button
	 * is checked.
	 */
	String str_problem;
	EditText reason;
	RadioGroup problem;
	RadioButton rb_complain_reason_hc;
	RadioButton rb_complain_reason_dsf;
	RadioButton rb_complain_reason_rl;
	RadioButton rb_complain_reason_tdel;
	RadioButton rb_complain_reason_qt;
	Button submit;
	int i=1;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_form);
		initData();
		initView();
	}

	@Override
	public void onUpdate(int event, Request req) {
		super.onUpdate(event, req);
		// Event 1021 shows a success toast and closes the screen. Event 1022 shows a failure toast
		// and leaves the form open for another submit.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (event) {
				case 1021:
					toShow("投诉成功。");
					finish();
					break;
				case 1022:
					toShow("投诉失败，请在此点击提交。");
					
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ctn_send_order:
			saveData();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		reason = (EditText) findViewById(R.id.reason);
		problem = (RadioGroup) findViewById(R.id.problem);
		rb_complain_reason_hc = (RadioButton) findViewById(R.id.rb_complain_reason_hc);
		rb_complain_reason_dsf = (RadioButton) findViewById(R.id.rb_complain_reason_dsf);
		rb_complain_reason_rl = (RadioButton) findViewById(R.id.rb_complain_reason_rl);
		rb_complain_reason_tdel = (RadioButton) findViewById(R.id.rb_complain_reason_tdel);
		rb_complain_reason_qt = (RadioButton) findViewById(R.id.rb_complain_reason_qt);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		submit = (Button) findViewById(R.id.ctn_send_order);
		submit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mOrder = (Order) getIntent().getExtras().getSerializable("serial_order_info");
	}

	private void saveData() {
		// Each checked button overwrites str_problem, so if several were checked the last one
		// tested wins. If none is checked, str_problem is null, and JSONObject.put with a null
		// value leaves "type" out of the request.
		if (rb_complain_reason_hc.isChecked())
			str_problem = rb_complain_reason_hc.getText().toString();
		if (rb_complain_reason_dsf.isChecked())
			str_problem = rb_complain_reason_dsf.getText().toString();
		if (rb_complain_reason_rl.isChecked())
			str_problem = rb_complain_reason_rl.getText().toString();
		if (rb_complain_reason_tdel.isChecked())
			str_problem = rb_complain_reason_tdel.getText().toString();
		if (rb_complain_reason_qt.isChecked())
			str_problem = rb_complain_reason_qt.getText().toString();
		
		// Builds the request body {"complaints": {touserid, byuserid, orderid, content, type},
		// "dataType": "commitComplaints"}. If a JSONException occurs, nothing is sent and no
		// message is shown.
		JSONObject subObject = new JSONObject();
			try {
				JSONObject per = new JSONObject();
				per.put("touserid", mOrder.getUseridAccept());
				per.put("byuserid", mOrder.getUseridSend());
				per.put("orderid", mOrder.getOrderid());
				per.put("content", getEditText(R.id.reason));
				per.put("type", str_problem);
				subObject.put("complaints", per);
				
				subObject.put("dataType", "commitComplaints");
				ReqAddEvalution req = new ReqAddEvalution(subObject.toString());
				addReqListenser(req, this);
				
			} catch (JSONException e) {
			}
	}

	/**
	 * 获取输入框的文字，为空时返回空字符串
	 * @param id 输入框id
	 * @return 输入的文字
	 */
	private String getEditText(int id) {
		EditText editText = (EditText) findViewById(id);
		if (editText.getText() != null && !editText.getText().toString().equals(""))
			return editText.getText().toString();
		return "";
	}
	
}
