/*
 * Lets the user file a complaint against an order, or view one already filed. With a
 * complain_content extra, the slash-separated titles fill a read-only gray list; otherwise seven
 * fixed categories are offered for checking. complainSure joins the checked titles and sends them
 * with the order id, and a 3028 reply with status 0 returns the joined text to the caller under
 * complain_content.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.net.protocol.message.ProtocolResponse;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.protocol.CustomerRequests;
import com.meltelix.tchy.module.Category;

import java.util.ArrayList;

/** 投诉 */
public class ComplainActivity extends BaseActivity {

	/**
	 * Package-visible list that both modes fill in onCreate; getSelectedCategoryTitles reads the
	 * check state from it.
	 */
	ArrayList<Category> categories;
	
	private long orderId;
	
	private String complainContent;
	
	private ListView listView;
	
	private ListView grayListView;
	
	CategoryAdapter adapter;
	
	private GrayCategoryAdapter grayAdapter;
	
	private ActionBarCallback createComplainCallback() {
		return new ComplainActionBarCallback(this);
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new ComplainItemClickListener(this);
	}
	
	private String getSelectedCategoryTitles() {
		// Trace: checking 货物有损坏 and 其他 builds 货物有损坏/其他/, then the trailing slash is cut; with
		// nothing checked the empty string is returned.
		String titles = "";
		for (Category category : categories) {
			if (category.isCheck()) {
				titles += category.getmTitle() + "/";
			}
		}
		if (!"".equals(titles)) {
			return titles.substring(0, titles.length() - 1);
		}
		return titles;
	}
	@Override
	public void notifyResponse(int method, Object result) {
		super.notifyResponse(method, result);
		// ****************************************** 数据返回
		if (result instanceof ProtocolResponse) {
			ProtocolResponse response = (ProtocolResponse) result;
			switch (method) {
			// 投诉
			case 3028:
				// A non-zero status shows the server message followed by the order id in brackets,
				// such as message[123].
				if (response.getStatus() != 0) {
					String errorMsg = response.getMessage() + "[" + orderId + "]";
					showToast(errorMsg);
				} else {
					//保存投诉内容
			        Bundle bundle = new Bundle();
			        // Same key that onCreate reads, so passing the returned text back in opens the
			        // gray read-only view.
			        bundle.putString("complain_content", complainContent);
					finishWithResult(bundle);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/** 提交投诉内容 */
	public void complainSure(View view) {
		complainContent = getSelectedCategoryTitles();
		// An empty selection never reaches the network; the toast asks the user to choose.
		if ("".equals(complainContent)) {
			showToast("您未选择投诉意见");
		} else {
			showProgress(CustomerRequests.createComplainMessage(orderId, 0, complainContent));
		}
	}

	@Override
	protected int getActionBarId() {
		return R.id.meltelixActionBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		getMeltelixActionBar().setTitleText("投诉");
		getMeltelixActionBar().setHomeIcon(R.drawable.home_backs);
		getMeltelixActionBar().setSubmenuIcon(R.drawable.phone_w);
		// The base class gave the bar a null callback during setContentView, since
		// createActionBarCallback is not overridden here; this call replaces it.
		getMeltelixActionBar().setActionBarCallback(createComplainCallback());
		
		final Bundle bundle = getIntent().getExtras();
		// A missing order id reads as 0; getExtras() must be non-null here.
		orderId = bundle.getLong("order_id", 0);
		complainContent = bundle.getString("complain_content");
		
		if (complainContent != null && !"".equals(complainContent)) {
			grayListView = (ListView) findViewById(R.id.listViewGray);
			// Each slash-separated title becomes one Category in the gray list.
			String[] complainConstents = complainContent.split("/");
			categories = new ArrayList<Category>();
			for (String s : complainConstents) {
				categories.add(new Category(s));
			}
			grayAdapter = new GrayCategoryAdapter(this);
			grayListView.setAdapter(grayAdapter);
			findViewById(R.id.complainLayoutGray).setVisibility(View.VISIBLE);
			findViewById(R.id.complainLayout).setVisibility(View.GONE);
		} else {
			listView = (ListView) findViewById(R.id.listView);
			// 初始化投诉内容
			categories = new ArrayList<Category>();
			categories.add(new Category("未及时主动联系", 0, false));
			categories.add(new Category("未主动帮忙", 0, false));
			categories.add(new Category("未在约定时间到达并超过一小时", 0, false));
			categories.add(new Category("货物有损坏", 0, false));
			categories.add(new Category("不是订单显示的车辆或司机", 0, false));
			categories.add(new Category("私自加价", 0, false));
			categories.add(new Category("其他", 0, false));
			adapter = new CategoryAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(createItemClickListener());
			findViewById(R.id.complainLayoutGray).setVisibility(View.GONE);
			findViewById(R.id.complainLayout).setVisibility(View.VISIBLE);
		}
	}
}
