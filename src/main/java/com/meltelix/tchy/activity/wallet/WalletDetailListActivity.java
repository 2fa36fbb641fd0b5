/*
 * Shows a paged list of wallet records fetched over a socket, with three tabs that select record
 * type 0, 1 or 2. onCreate builds the views, sends the first request and then installs the
 * handler. obtainBudget sends a request whose callback forwards the reply stream as message 6003;
 * the handler parses it, appends the records to budgetList and refreshes the adapter. budgetList
 * is shared by the adapter, the handler, tab clicks and refresh. The field type both picks what is
 * requested and decides how the adapter labels each record's state.
 */
package com.meltelix.tchy.activity.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.CommonAdapter;
import com.meltelix.tchy.model.BudgetBean;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.view.GeneralTopView;
import com.meltelix.tchy.view.wheel.XListView;

import java.util.ArrayList;

/**
 * Descension:收支明细页面
 */
public class WalletDetailListActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private GeneralTopView topView;  //顶部控件

	private TextView tvMonth, tvWeek, tvDay;  //红包、提现、收支选项卡
	
	XListView budgetListView; // 收支列表
 	private ListView redEnvelopeListView; 
 	private	CommonAdapter commonAdapter;  
    private int COLOR_NORMAL = Color.parseColor("#808080");       //未选颜色值
    private int COLOR_SELECT = Color.parseColor("#ff0000");       //选中颜色值
    
    TextView mEmptyViewTx; // 空列表提示
    
    /**
     * Set by onClick and read both when a request is built and when rows are rendered, so a tab
     * switch also changes how rows already on screen are labelled.
     */
    byte type; // 记录类型 0：红包、1：提现、2：收支
    
    /**
     * Zero-based page index: onLoadMore increments it, while tab switches and refresh reset it to
     * 0.
     */
    int currentPage=0;
	private final int PAGE_SIZE = 15; // 一页显示的条目数
 
	/**
	 * Reused only as a scratch object while parsing a reply; each record gets a fresh instance
	 * before it is added.
	 */
	BudgetBean budgetBean;
	ArrayList<BudgetBean> budgetList = new ArrayList<>();

	@Override
	public void initData() {
		showLoading();
		type = 0;
		// Starts on type 0, matching the first tab, and shows the loading indicator until the
		// reply or the timeout.
		obtainBudget(currentPage);
	}

	public void initHandler() {
		setHandlerProcess(new HandlerProcess() {
			@Override
			public void excuteHandler(Message msg) {
				// Every message is cast to a stream, but only what 6003 is handled.
				MessageInputStream min = (MessageInputStream) msg.obj;
				switch (msg.what) {
				case 6003:
					// Reply layout read in this exact order: an int count, then per record a long
					// id, a long time, a UTF name, a UTF money string and a state byte.
					int size = min.readInt();
					Log.e("============size:" + size);
					
					synchronized (budgetList) {
						for (int i = 0; i < size; i++) {
							budgetBean = new BudgetBean(); 
							budgetBean.setBudgetId(min.readLong());
							budgetBean.setTime(min.readLong());
							budgetBean.setName(min.readUTF());
							budgetBean.setMoney(min.readUTF());
							budgetBean.setState(min.readByte());
							budgetList.add(budgetBean);
						}
					}
					setAdapter();
					
					budgetListView.setVisibility(View.VISIBLE); 
					mEmptyViewTx.setVisibility(View.GONE);
					
					// An empty whole list shows the empty-state text, while an empty page on a
					// non-empty list means the end was reached; for example, page 2 returning size
					// 0 after 30 rows toasts the bottom message.
					if(budgetList.size() == 0){
						makeToast("您还没有数据列表信息");
						budgetListView.setVisibility(View.GONE); 
						mEmptyViewTx.setVisibility(View.VISIBLE);
					}else{
						if(size == 0){
							makeToast("已经到最底部了");
						}
					}
					break;
				}
			}
		});
	}
	
	@Override
	public void initView() {
		topView = (GeneralTopView) findViewById(R.id.com_title_bar);
		topView.setTitle("收支明细");
		budgetListView = (XListView) findViewById(R.id.list_budget);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvMonth.setOnClickListener(this);
		tvWeek = (TextView) findViewById(R.id.tv_week);
		tvWeek.setOnClickListener(this);
		tvDay = (TextView) findViewById(R.id.tv_day);
		tvDay.setOnClickListener(this);
		budgetListView = (XListView) findViewById(R.id.list_budget);
		budgetListView.setPullLoadEnable(true);
		budgetListView.setPullRefreshEnable(true);
		budgetListView.setXListViewListener(this);
		// Creates the adapter over the still-empty budgetList, so later calls only need to notify
		// it.
		setAdapter();
		mEmptyViewTx = (TextView) findViewById(R.id.emptyViewTx);
		mEmptyViewTx.setVisibility(View.GONE);
	}

	protected void obtainBudget(int currentPage) {

		// Captures the type at send time so a late reply is dropped if the user switched tabs; for
		// example, a request for type 0 arriving after a tap on the second tab (type 1) is ignored
		// instead of mixing into the cleared list.
		final byte reqType = type;
		socketSendMessage(LogicSocketRequest.bugetDetail(type,currentPage,PAGE_SIZE), new CallBackMsg() {
			@Override
			public void excuteHandlerMsg(MessageInputStream min) {
				if (reqType != type) {
					return;
				}
				// Passes the stream on to the activity handler, where message 6003 does the
				// parsing and UI updates.
				baseHandler.sendWhatAndObj(6003, min);
			}

			public void excuteHandlerTimeOut() {
				// On timeout only the loading indicator is hidden; the list is left unchanged.
				closeLoading();
			}
		}, false,"", true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_month: // 红包
			type = 0;
			tvMonth.setTextColor(COLOR_SELECT);
			tvWeek.setTextColor(COLOR_NORMAL);
			tvDay.setTextColor(COLOR_NORMAL);
			
			findViewById(R.id.tv_month_line).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_week_line).setVisibility(View.GONE);
			findViewById(R.id.tv_day_line).setVisibility(View.GONE);
			((TextView) findViewById(R.id.emptyViewTx)).setText("当前没有红包记录");
			
			// Clears and notifies before requesting page 0, so rows of the previous type disappear
			// at once instead of staying until the reply.
			budgetList.clear();
			setAdapter();
			currentPage=0;
			showLoading();
			obtainBudget(currentPage);
			
			break;
		case R.id.tv_week: // 提现
			type = 1;
			tvMonth.setTextColor(COLOR_NORMAL);
			tvWeek.setTextColor(COLOR_SELECT);
			tvDay.setTextColor(COLOR_NORMAL);
			
			findViewById(R.id.tv_month_line).setVisibility(View.GONE);
			findViewById(R.id.tv_week_line).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_day_line).setVisibility(View.GONE);
			((TextView) findViewById(R.id.emptyViewTx)).setText("当前没有提现记录");
			
			budgetList.clear();
			setAdapter();
			currentPage=0;
			showLoading();
			obtainBudget(currentPage);
			
			break;
		case R.id.tv_day: // 收支
			type = 2;
			tvMonth.setTextColor(COLOR_NORMAL);
			tvWeek.setTextColor(COLOR_NORMAL);
			tvDay.setTextColor(COLOR_SELECT);
			
			findViewById(R.id.tv_month_line).setVisibility(View.GONE);
			findViewById(R.id.tv_week_line).setVisibility(View.GONE);
			findViewById(R.id.tv_day_line).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.emptyViewTx)).setText("当前没有收支记录");
			
			budgetList.clear();
			setAdapter();
			currentPage=0;
			showLoading();
			obtainBudget(currentPage);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walletdetail_list);
		initView();
		initData();
		initHandler();
	}
		 
	/**
	 * 结束刷新和加载
     */
    protected void onLoad() {
	    budgetListView.stopRefresh();
	    budgetListView.stopLoadMore();
	    budgetListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// After a one-second delay the page is advanced and requested, and onLoad stops the footer
		// spinner right away without waiting for the reply.
		baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	currentPage ++;
            	obtainBudget(currentPage);
                onLoad();
            }
        }, 1000);
	}

	@Override
	public void onRefresh() {
		baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
        		// When at least 10 rows are loaded, load-more is re-enabled and the footer button
        		// reset; in every case the list is then cleared and reloaded from page 0.
        		if (budgetList.size() >= 10) {
        			budgetListView.setPullLoadEnable(true);
        			currentPage=0;
        			budgetListView.setButtonState(false);
        			budgetListView.setPullLoadEnable(true);
        		}
    			budgetList.clear(); 
    			setAdapter();
    			currentPage = 0;
    			obtainBudget(currentPage);
                onLoad();
            }
        }, 1000);
	}

	@Override
    protected void onResume(){
        super.onResume();
        // Registers this activity as the app's current one each time it returns to the foreground.
        App.getInstance().setCurActivity(this);
    }
	
	/***
	 * 设置数据
	 */
	public void setAdapter(){
		// The adapter holds a reference to budgetList, so after the first call a notify is enough
		// to show changes.
		if(commonAdapter!=null){
			commonAdapter.notifyDataSetChanged();
		}else{
			commonAdapter = new CommonAdapter<BudgetBean>(this, budgetList, R.layout.list_item_red_envelope,false) {
				@Override
				public void convert(com.meltelix.tchy.adapter.ViewHolder holder , BudgetBean budgetBean) {
					holder.setText(R.id.budget_id, budgetBean.getBudgetId()+"");
					holder.setText(R.id.budget_time, Utility.convertDate2Long(budgetBean.getTime()));
					holder.setText(R.id.budget_name, budgetBean.getName());
					holder.setText(R.id.budget_money, budgetBean.getMoney());
					String name = "";
					// State labels depend on the current type: type 0 and type 1 each map states
					// 0–2 to their own texts, and type 2 or any other state leaves the label
					// empty.
					if(type==0){
						switch (budgetBean.getState()) {
						case 0:
							name = "处理中";
							break;
						case 1:
							name = "完成";
							break;
						case 2:
							name = "取消";
							break;
						}
					}else if(type==1){
						switch (budgetBean.getState()) {
						case 0:
							name = "等待通过";
							break;
						case 1:
							name = "申请通过";
							break;
						case 2:
							name = "拒绝";
							break;
						}
					}
					holder.setText(R.id.budget_state,name+"");
				}
			};  
			budgetListView.setAdapter(commonAdapter);
		}
	}
}
