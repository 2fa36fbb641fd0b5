/*
 * Shows the user's frequent drivers in a swipeable list built over the shared driverBeans list on
 * TchyMainActivity.instance, and keeps that list, the map markers and the rows in step. A left
 * swipe reveals one delete item; clicking it stores deletePosition and sends a delete request,
 * whose reply comes back through the handler as 5002, where the driver is removed and the adapter
 * rebuilt. The title bar's add button opens OftenDriverAddActivity for a result, and a returned
 * DriverBean is put at the head of the shared list. initView must run before initData, because
 * setAdapter uses the empty-tip view and the list view.
 */
package com.meltelix.tchy.activity.often;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.CarTypeEnum;
import com.meltelix.tchy.R;
import com.meltelix.tchy.SwipeMenu;
import com.meltelix.tchy.SwipeMenuCreator;
import com.meltelix.tchy.SwipeMenuItem;
import com.meltelix.tchy.SwipeMenuListView;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.adapter.CommonAdapter;
import com.meltelix.tchy.adapter.ViewHolder;
import com.meltelix.tchy.model.DriverBean;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.view.GeneralTopView;

public class OftenDriverActivity extends BaseActivity implements View.OnClickListener {
	private GeneralTopView topView;
	private SwipeMenuListView mListView;
	/**
	 * Request code for the add screen; onActivityResult acts only on results that carry it.
	 */
	private final int RESULT_ADD_OFTEN = 100;
	private View emptyLayTipView;

	CommonAdapter commonAdapter;
	/**
	 * Row index from the last delete click; it is read again when the 5002 reply arrives rather
	 * than sent with the request.
	 */
	int deletePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_driver_list);
		initView();
		initData();
		initHandler();

	}

	private void addFraquentDriver() {
	}

	/**
	 * Converts dp to pixels using the display density, e.g. 65 dp at density 2.0 gives 130 px,
	 * truncated by the int cast.
	 */
	int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void loadingDriverImg() {
		// 下载司机头像
		socketSendMessage(LogicSocketRequest.getDownloadPicture((byte) 0), new CallBackMsg() {
			@Override
			public void excuteHandlerMsg(MessageInputStream messageInputStream) {
				baseHandler.sendWhatAndObj(2012, messageInputStream);
			}

			@Override
			public void excuteHandlerTimeOut() {
				closeLoading();
			}
		}, false, "正在下载图片数据...", false);
	}

	/**
	 * Sends nothing when TchyMainActivity.instance is null. The row is removed locally only after
	 * the server confirms, in case 5002. The position is a row of the list shown, which a 4/5003
	 * push may have replaced in TchyMainActivity since.
	 */
	public void deleteDriver(int positoin) {
		if (TchyMainActivity.instance != null) {
			// The user id comes from the adapter row at that position, and the reply is forwarded
			// as 5002 so initHandler can finish the removal.
			socketSendMessage(LogicSocketRequest.deleteDriver(((DriverBean) commonAdapter.getItem(positoin)).getUserId()), new CallBackMsg() {

				@Override
				public void excuteHandlerMsg(MessageInputStream messageInputStream) {
					baseHandler.sendWhatAndObj(5002, messageInputStream);
				}

				@Override
				public void excuteHandlerTimeOut() {
					// On timeout only the loading indicator is closed, so the row stays in the
					// list.
					closeLoading();
				}
			}, true, "正在删除常用司机...", true);
		}
	}
	
	/**
	 * 常用司机 顶部提示 该布局为有 常用司机的布局样式
	 */
	public void driverListTopTips(){
		// The empty tip shows only when the instance exists and its list is empty; with no
		// instance the tip is hidden and the swipe hint is shown.
		if ((TchyMainActivity.instance != null) && (TchyMainActivity.instance.driverBeans.size() == 0)) {//无数据
			emptyLayTipView.setVisibility(View.VISIBLE);
		}else{
			emptyLayTipView.setVisibility(View.GONE);
			TextView listExistTipstv = (TextView) this.findViewById(R.id.driver_list_exist_tips);
			listExistTipstv.setText("向左滑动可删除");
		}
	}

	public void initData() {
		setAdapter();
		if ((TchyMainActivity.instance != null) && (TchyMainActivity.instance.driverBeans.size() == 0)) {
			addFraquentDriver();
		}
	}

	public void initHandler() {
		this.setHandlerProcess(new HandlerProcess() {

			@Override
			public void excuteHandler(Message msg) {
				switch (msg.what) {
				// A status of 0 means the server deleted the driver. The swiped row's driver is then
				// removed from the shared list, the map markers are redrawn, and the rows show the
				// shared list. Any other status is followed by a UTF message that is shown as a
				// toast.
				case 5002:
					MessageInputStream messageInputStream = (MessageInputStream) msg.obj;
					byte status = messageInputStream.readByte();
					if (status == 0) {
						if (TchyMainActivity.instance != null) {
							// The list is walked from the end so that remove(i) does not shift
							// entries not yet checked, and every entry with the id goes, e.g. ids
							// [7,3,7] with 7 deleted leave [3].
							long deleted = ((DriverBean) commonAdapter.getItem(deletePosition)).getUserId();
							for (int i = TchyMainActivity.instance.driverBeans.size() - 1; i >= 0; i--) {
								if (TchyMainActivity.instance.driverBeans.get(i).getUserId() == deleted) {
									TchyMainActivity.instance.driverBeans.remove(i);
								}
							}
							// 重新加载司机显示在地图上
							TchyMainActivity.instance.addBaiduMarkers();
							// Rebuilding also reruns the top tips, so deleting the last driver
							// brings up the empty tip.
							setAdapter();
						}
					} else {
						// A nonzero status is followed by a UTF text field in the stream.
						ToastUtil.showMessage(App.mApp, messageInputStream.readUTF());
					}
					break;
				// Expects an ImageView in msg.obj; a Bitmap stored as its tag is shown, and any
				// other tag, or none, falls back to about_logo.
				case -100:
					ImageView iv = (ImageView) msg.obj;
					Log.i("roundImageView?", "Handler:" + iv.hashCode());
					Object obj = iv.getTag();
					// 判断司机头像地址是否有效
					if (obj != null && obj instanceof Bitmap) {
						iv.setImageBitmap((Bitmap) obj);
					} else {
						iv.setImageResource(R.drawable.about_logo);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public void initView() {

		topView = (GeneralTopView) this.findViewById(R.id.com_title_bar);
		topView.setTitle("常用司机列表");
		topView.setRightResouce(R.drawable.driver_add);
		topView.visibleRightButton();
		
		emptyLayTipView = this.findViewById(R.id.emptyLayTip);
		
		// Stays hidden until setAdapter decides from the list size.
		emptyLayTipView.setVisibility(View.GONE);//无数据
		
		topView.getmCustomerRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpAddDriverResult();
			}
		});

		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// One item per menu, so index 0 in the click listener is always this delete item.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setWidth(dp2px(65));

				deleteItem.setBackground(R.drawable.driver_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		// listen for menu item clicks
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				com.meltelix.tchy.utils.log.Log.e("===============index:=========:" + index);
				switch (index) {
				case 0:
					// Stored before the request goes out because the 5002 handler reads it to find
					// the driver.
					deletePosition = position;
					deleteDriver(position);
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	public void jumpAddDriverResult() {
		Intent i = new Intent();
		i.setClass(this, OftenDriverAddActivity.class);
		startActivityForResult(i, RESULT_ADD_OFTEN);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add screen's finish always sets RESULT_OK, so leaving it without adding also reaches
		// this block, with a null bean.
		if ((resultCode == RESULT_OK) && (requestCode == RESULT_ADD_OFTEN)) {
			// The key must match the one OftenDriverAddActivity.finish writes.
			DriverBean driverBean = (DriverBean) data.getExtras().getSerializable("order_id");
			if (null == driverBean){//未绑定司机
				commonAdapter.notifyDataSetChanged();
			}else {//绑定司机
				if (TchyMainActivity.instance != null) {
					// Inserted at index 0 so the new driver is listed first; setAdapter below runs
					// even when the instance is null, to refresh the tips.
					TchyMainActivity.instance.driverBeans.add(0, driverBean);
					TchyMainActivity.instance.addBaiduMarkers();
				}
				setAdapter();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendCargoNowBtn:
			jumpAddDriverResult();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as App's current activity on each resume.
		App.getInstance().setCurActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onPause();
	}

	/**
	 * The adapter is built on the shared list as it is now, since a 4/5003 push replaces that list.
	 * It is never built while TchyMainActivity.instance is null.
	 */
	public void setAdapter() {
		// 加载顶部文字提示显示
		driverListTopTips();
		if (TchyMainActivity.instance != null) {
			// The adapter wraps the shared list itself, and each row shows mobile number, name and
			// the car name looked up from the car type.
			commonAdapter = new CommonAdapter<DriverBean>(this, TchyMainActivity.instance.driverBeans, R.layout.list_item_driver, true) {
				@Override
				public void convert(ViewHolder helper, DriverBean driverBean) {
					helper.setText(R.id.driver_number, driverBean.getMobileNumber());
					helper.setText(R.id.driver_name, driverBean.getUserName());
					helper.setText(R.id.driver_car, CarTypeEnum.get(driverBean.getCarType()).getCarName());

					String url = driverBean.getHeadImgUrl();
					if (null != url && "".equals(url)) {
					}

				}
			};
			mListView.setAdapter(commonAdapter);
		}
	}
}
