/*
 * Collects free-text feedback and submits it as a JSON request. A submit click runs saveClient,
 * which reads the text field, builds a nested JSON body and registers a ReqAddEvalution with this
 * activity as its listener. The outcome comes back through onUpdate, which posts its handling to
 * mHandler before showing a toast or closing the screen.
 */
package com.meltelix.tchy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltelix.tchy.controller.SharedPreferenceManager;
import com.meltelix.tchy.model.mapdata.FeedMsg;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.request.ReqAddEvalution;
import com.meltelix.tchy.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	EditText content;
	FeedMsg feed;
	/**
	 * Nothing in this class assigns it, so feedback sent from here carries type 0.
	 */
	int feedbackType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_advise_feedback);
		initData();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_submit:
			saveClient();
			break;
		}
	}

	@Override
	public void initView() {
		content = (EditText) findViewById(R.id.content);

		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title)).setText("反馈建议");

	}

	@Override
	public void initData() {

	}

	/**
	 * Defers all handling to mHandler. Event 1021 shows commit_success and closes the screen, 1022
	 * shows commit_fail and keeps the typed text for another try, a timeout shows a network
	 * message, and any other event is ignored.
	 */
	@Override
	public void onUpdate(final int event, Request req) {
		super.onUpdate(event, req);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("event id ---->"+event);
				switch (event) {
				case 1021:
					toShow(getString(R.string.commit_success));
					finish();
					break;
				case 1022:
					toShow(getString(R.string.commit_fail));
					break;
				case Event.EVENT_REQUEST_TIME_OUT:
					toShow("网络请求超时,请检查网络。");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Rejects empty input before building anything. The body has the shape
	 * {"feedback":{"userid","content","type"},"dataType":"commitFeedBack"}, with userid read from
	 * shared preferences. A JSONException only prints its trace, so no request is sent and the
	 * user sees no message.
	 */
	private void saveClient() {
		String feedbackContent = getEditText(R.id.content);
		if (TextUtils.isEmpty(feedbackContent)) {
			toShow("请输入反馈建议。");
		} else {
			JSONObject obj = new JSONObject();
			try {
				JSONObject json = new JSONObject();
				json.put("userid", SharedPreferenceManager.instance().getInt(
						"userid"));
				json.put("content", getEditText(R.id.content));
				json.put("type", feedbackType);
				obj.put("feedback", json);
				obj.put("dataType", "commitFeedBack");
				ReqAddEvalution req = new ReqAddEvalution(obj.toString());
				addReqListenser(req, this);
			} catch (JSONException e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the field's text, or an empty string when getText is null or empty, so callers can
	 * test the result with TextUtils.isEmpty.
	 */
	private String getEditText(int id) {
		EditText myText = ((EditText) this.findViewById(id));
		if (myText.getText() != null
				&& !myText.getText().toString().equals("")) {
			return myText.getText().toString();
		}
		return "";
	}
}
