/*
 * Lets the user build a freight order (start, end and waypoint places, truck type, remarks, tips
 * and appointment time), get a price from the server, and submit the order. Picker screens are
 * started for results with request codes 1 to 5. onActivityResult copies their extras into the
 * shared Order and the place and truck views, then calls refreshPrice, which sends a PriceRequest
 * once start, end and truck type are all set. The price reply arrives in notifyResponse (id 1001)
 * or onRequestAborted and is drawn by showPrice, which also stores in the calculate button's tag
 * whether the price is usable. submitOrder reads that tag, sends an unbound user to
 * UserBoundActivity first, and otherwise sends SubmitOrderRequest; its reply (id 3000) opens
 * WaitingDriverActivity, a dialog or a toast.
 */
package com.meltelix.tchy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.client.net.packet.Packet;
import com.meltelix.tchy.OrderServices;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.assembly.MeltelixPlaceInfos;
import com.meltelix.tchy.assembly.MeltelixSlidingSwitch;
import com.meltelix.tchy.assembly.MeltelixTruckTypes;
import com.meltelix.tchy.assembly.PlaceInfosListener;
import com.meltelix.tchy.assembly.SlidingSwitchListener;
import com.meltelix.tchy.assembly.TruckTypesListener;
import com.meltelix.tchy.date.DateUtil;
import com.meltelix.tchy.fragment.TimePickerFragment;
import com.meltelix.tchy.fragment.TimeSelectListener;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.request.PriceRequest;
import com.meltelix.tchy.request.SubmitOrderRequest;
import com.meltelix.tchy.data.CityRepository;
import com.meltelix.tchy.util.PriceUtil;
import com.meltelix.tchy.util.UserPreferences;

import java.util.Calendar;

public class PlaceAnOrderActivity extends BaseActivity implements View.OnClickListener {
    private MeltelixActionBar actionBar;
    private MeltelixPlaceInfos placeInfos;
    private MeltelixSlidingSwitch slidingSwitch;
    private MeltelixTruckTypes truckTypes;
    Button remarkButton;
    private Button calculateButton;
    /**
     * Shared draft order that every picker result, price reply and submission reads and writes;
     * onCreate takes it from the "order" extra or creates an empty one, so it is non-null after
     * onCreate.
     */
    Order order;
    /**
     * City whose id is sent with the submission; it is set in onCreate, replaced when a new start
     * place is picked, and given a fixed fallback id in submitOrder if still null.
     */
    private City city;
    /**
     * When both this and wayPointInfo are non-null, the next waypoint result updates that waypoint
     * in the place view instead of adding a new one.
     */
    View wayPointView;
    PlaceInfo wayPointInfo;
    private TimePickerFragment timePicker;
    /**
     * Request codes matched in onActivityResult; codes 100 (user binding) and 101 are handled
     * before that switch.
     */
    private final int startRequestCode = 1;
    private final int endRequestCode = 2;
    private final int wayPointRequestCode = 3;
    private final int remarksRequestCode = 4;
    private final int tipsRequestCode = 5;

    /**
     * Draws the price on the calculate button and records in its tag whether the order may be
     * submitted. The meliage is treated as metres and divided by 1000 before
     * PriceUtil.roundDistance, so 12500 is passed in as 12.5. A rounded distance of 0, or of 101
     * or more, shows ¥0 with an error asking to change the places and leaves the tag false.
     */
    @SuppressLint("UseValueOf")
    private void showPrice(double meliage, int price) {
        // Cleared first so the button counts as unusable until one of the branches below sets the
        // final value.
        calculateButton.setTag(false);
        double stage = PriceUtil.roundDistance(new Double(meliage / 1000.0)
                .doubleValue());
        if (stage == 0) {
            calculateButton.setText(Html
                    .fromHtml("约	￥0元<br /><font  color='red'>未能正确计算距离，请修改发货起点和终点.</font>"));
            calculateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            calculateButton.setTag(false);
        } else if (stage >= 101) {
            calculateButton.setText(Html
                    .fromHtml("约	￥0元<br /><font  color='red'>已超出100公里,请修改发货起点和终点.</font>"));
            calculateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            calculateButton.setTag(false);
        } else {
            calculateButton.setText(Html.fromHtml("约	<font  color='red'>￥"
                    + price + "元</font>"));
            calculateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            calculateButton.setTag(true);

        }
    }

    /**
     * Used when the submit reply has state 1: shows the server message with a question whether to
     * view that order, passing orderId to the positive-button listener.
     */
    private void showOrderCreatedDialog(final long orderId, String message) {
        new AlertDialogBuilder(this)
                .setMessage(message
                        + "<br /><font color='red'>是否查看该订单?</font >")
                .setNegativeButton("否", new PlaceAnOrderCancelListener(this))
                .setPositiveButton("是", new PlaceAnOrderViewOrderListener(this, orderId)).create()
                .show();
    }

    /**
     * Fills the views from an order passed in the intent. An order without a start place, such as
     * a new empty one, is left as it is and no price is requested. The truck list is loaded for
     * the start city before the truck type is selected.
     */
    private void showOrder(Order order) {
        if (order != null && order.getStartPlaceInfo() != null) {
            placeInfos.setStartPlace(order.getStartPlaceInfo());
            placeInfos.setEndPlace(order.getEndPlaceInfo());
            placeInfos.addWays(order.getWaysPlaceInfos());

            truckTypes.setCity(CityRepository.findCity(order.getStartPlaceInfo().getCity()));
            truckTypes.setTruckType(order.getOrderTruckType());
            refreshPrice();
        }
    }

    private TimeSelectListener createTimeSelectListener() {
        return new PlaceAnOrderTimeListener(this);
    }

    /**
     * Submits only when start, end and truck type are set and the last price reply set the
     * calculate button's tag to true. An unbound user is first sent to UserBoundActivity with code
     * 100, prefilled from the start contact; onActivityResult calls submitOrder again once binding
     * succeeds.
     */
    final void submitOrder() {
        if (order.getStartPlaceInfo() != null
                && order.getEndPlaceInfo() != null
                && order.getOrderTruckType() != null
                ) {
            Object tag = calculateButton.getTag();
            // A null or non-Boolean tag means showPrice has never run for this screen.
            if (tag != null && tag instanceof Boolean) {
                if ((Boolean) tag) {
                    if (!UserPreferences.isBound()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("username", nullToEmpty(order.getStartPlaceInfo().getContactMan()));
                        bundle.putString("userphone", nullToEmpty(order.getStartPlaceInfo().getContactPhone()));
                        startActivityForResultWith(100, UserBoundActivity.class,
                                bundle);
                    } else {
                        // The request needs the city id as an int, so Integer.valueOf throws
                        // NumberFormatException if an existing id is not numeric.
                        if (city == null) {
                            city = new City();
                            city.setId("440100");
                        }
                        PriceUtil.submitState = 0;
                        showProgressWithMessage(
                                SubmitOrderRequest.create(order,
                                        Integer.valueOf(city.getId())
                                                .intValue()),
                                "");
                    }
                } else {
                    showToast("该订单计算失败,还不能发送给司机！");
                }
            } else {
                showToast("计算失败,请核查发货地址或切换车型!");
            }
        } else {
            showToast("您填写的发货信息不齐全！");
        }
    }

    /**
     * Must run after setContentView so the views exist; the truck list starts with no city until
     * an order or a start place supplies one.
     */
    private void initViews() {
        actionBar = getMeltelixActionBar();
        actionBar.setTitleText("发货信息");
        actionBar.setHomeIcon(R.drawable.home_backs);
        actionBar.setSubmenuIcon(0);
        actionBar.setSubMenuVisibility(View.INVISIBLE);

        placeInfos = (MeltelixPlaceInfos) findViewById(R.id.meltelixPlaceInfos);
        placeInfos.setListener(createPlaceInfosListener());
        truckTypes = (MeltelixTruckTypes) findViewById(R.id.meltelixTruckTypes);
        truckTypes.setCity((City) null);
        truckTypes.setListener(createTruckTypesListener());
        remarkButton = (Button) findViewById(R.id.orderRemark);
        calculateButton = (Button) findViewById(R.id.orderCalculateBtn);
        slidingSwitch = (MeltelixSlidingSwitch) findViewById(R.id.meltelixSlidingSwitch);
        slidingSwitch.setListener(createSlidingSwitchListener());
    }

    private SlidingSwitchListener createSlidingSwitchListener() {
        return new PlaceAnOrderSwitchListener(this);
    }

    private PlaceInfosListener createPlaceInfosListener() {
        return new PlaceAnOrderPlaceInfosListener(this);
    }

    private TruckTypesListener createTruckTypesListener() {
        return new PlaceAnOrderTruckTypesListener(this);
    }

    /**
     * Sends the price request only when start, end and truck type are all known; otherwise the
     * button keeps its previous text and tag. The reply comes back through notifyResponse or
     * onRequestAborted.
     */
    final void refreshPrice() {
        if (order.getStartPlaceInfo() != null
                && order.getEndPlaceInfo() != null
                && order.getOrderTruckType() != null) {
            showProgressWithMessage(PriceRequest.create(order), "");
        }
    }

    @SuppressLint("UseValueOf")
    final void calculateOrderPrice() {
        int price = PriceUtil.calculatePrice(order.getOrderTruckType(),
                order.getOrderMeliage());
        if (price != 0) {
            order.setOrderPrice(price);
            showPrice(order.getOrderMeliage(), order.getOrderPrice());
        } else {
            refreshPrice();
        }
    }

    @Override
    public void notifyError(int requestId, Exception error) {
        super.notifyError(requestId, error);
        // A null exception message gives an empty toast.
        showToast(error.getMessage() != null ? error.getMessage() : "");

    }

    @Override
    public void notifyResponse(int requestId, Object response) {
        super.notifyResponse(requestId, response);
        if (response instanceof Packet) {
            Packet rawResponse = (Packet) response;
            // Submission result: state 0 carries the new order id, state 1 a message and an order
            // id, and any other state a message only.
            if (requestId == 3000) {
                byte state = rawResponse.readByte();
                if (state == 0) {
                    long orderId = rawResponse.readLong();
                    order.setOrderId(orderId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", order);
                    bundle.putLong("order_id", orderId);
                    startActivityWithBundle(WaitingDriverActivity.class, bundle);
                    // Finishing removes the filled form, so going back from the waiting screen
                    // does not return to it.
                    finish();
                } else {
                    String message = rawResponse.readString();
                    if (state == 1) {
                        showOrderCreatedDialog(rawResponse.readLong(), message);
                    } else {
                        showToast(message);
                    }
                }

            } else if (requestId == 1001) {// 计算运价
                // A nonzero state resets meliage and price to 0, so showPrice shows the distance
                // error and blocks submission. State 0 carries the price, a string that is skipped
                // here, and the meliage.
                byte state = rawResponse.readByte();
                if (state != 0) {
                    String message = rawResponse.readString();
                    showToast(message);
                    order.setOrderMeliage(0);
                    order.setOrderPrice(0);
                    showPrice(order.getOrderMeliage(), order.getOrderPrice());
                } else {
                    int price = rawResponse.readInt();
                    // Read only to move past it to the meliage field.
                    rawResponse.readString();
                    int meliage = rawResponse.readInt();
                    order.setOrderMeliage(meliage);
                    order.setOrderPrice(price);
                    showPrice(order.getOrderMeliage(), order.getOrderPrice());
                }
            }
        }
    }

    @Override
    public void onRequestAborted(int requestId, Object response) {
        super.onRequestAborted(requestId, response);
        if (response instanceof Packet) {
            Packet rawResponse = (Packet) response;
            if (requestId == 1001) {// 计算运价
                byte state = rawResponse.readByte();
                if (state != 0) {
                    String message = rawResponse.readString();
                    showToast(message);
                } else {
                    int price = rawResponse.readInt();
                    String message = rawResponse.readString();
                    int meliage = rawResponse.readInt();
                    order.setOrderMeliage(meliage);
                    order.setOrderPrice(price);
                    Log.d("PlaceAnOrderActivity.TAG", price + " / "
                            + message + " / " + meliage
                    );
                    showPrice(order.getOrderMeliage(), order.getOrderPrice());
                }
            }
        }
    }

    @Override
    protected int getActionBarId() {
        return R.id.meltelixActionBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            submitOrder();
        } else {
            if (requestCode == 100 && UserPreferences.isBound()) {
                // "-1" is the fallback passed when the preference has no value.
                order.getStartPlaceInfo().setContactMan(UserPreferences.getUserName("-1"));
                order.getStartPlaceInfo().setContactPhone(UserPreferences.getUserPhone("-1"));
                placeInfos.setStartPlace(order.getStartPlaceInfo());
                submitOrder();
            }
            if (data != null && data.getExtras() != null) {
                PlaceInfo place;
                switch (requestCode) {
                    case startRequestCode:
                        place = (PlaceInfo) data.getExtras().get(
                                "placeinfo");
                        // When setStartPlace returns false, the start place is cleared in the
                        // order, so refreshPrice will not send a request.
                        if (placeInfos.setStartPlace(place)) {
                            // 根据发货地址的城市获取对应的车型
                            city = CityRepository.findCity(place
                                    .getCity());
                            // The truck list is reloaded for the new city, then the truck type
                            // already on the order is reselected.
                            truckTypes.setCity(city);
                            truckTypes.setTruckType(order.getOrderTruckType());
                            order.setStartPlaceInfo(place);
                            order.setCity(city);
                        } else {
                            order.setStartPlaceInfo(null);
                        }
                        refreshPrice();
                        break;
                    case endRequestCode:
                        place = (PlaceInfo) data.getExtras().get(
                                "placeinfo");
                        if (placeInfos.setEndPlace(place)) {
                            order.setEndPlaceInfo(place);
                        } else {
                            order.setEndPlaceInfo(null);
                        }
                        refreshPrice();
                        break;
                    case wayPointRequestCode:
                        place = (PlaceInfo) data.getExtras().get(
                                "placeinfo");
                        // Editing an existing waypoint changes only the view; the order's waypoint
                        // list grows only when addWay accepts a new place.
                        if (wayPointInfo != null && wayPointView != null) {
                            placeInfos.updateWay(wayPointView, wayPointInfo, place);
                        } else {
                            if (placeInfos.addWay(place)) {
                                order.getWaysPlaceInfos().add(place);
                            }
                        }
                        refreshPrice();
                        break;
                    case remarksRequestCode:
                        String remarks = data.getExtras().getString(
                                "remarks_edit_key");
                        int service = data.getExtras().getInt(
                                "remarks_key_selected_key");
                        order.setOrderRemark(remarks);
                        order.setOrderService(service);
                        remarkButton
                                .setText(Html.fromHtml("更多服务	<font color='#b6b6b6'>"
                                        + OrderServices.getName(service)
                                        + "		"
                                        + remarks + "</font>"));
                        break;
                    case tipsRequestCode:
                        String tips = data.getExtras().getString(EditInfoActivity.EXTRA_VALUE, "");
                        // Only plain digit strings are accepted, so negatives, decimals and empty
                        // input show the error and keep the old tips; a digit string too long for
                        // a long makes Long.parseLong throw.
                        if (tips.matches("\\d+")) {
                            order.setTips(Long.parseLong(tips));
                        } else {
                            showToast("额外费用必须大于等于0");
                        }
                        break;
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orderSubmit://点击提交按钮调用此函数，预约时间为20分钟后
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 20);
                // Set before submitOrder checks anything, so the time stays on the order even when
                // the submission is refused.
                order.setAppointmentTime(
                        DateUtil.format(calendar.getTime()));
                submitOrder();
                break;
            case R.id.orderAppoint://点击指定时间按钮调用此函数
                // The picker is created once and reused, keeping the same callback.
                if (timePicker == null) {
                    timePicker = new TimePickerFragment();
                    timePicker.setCallback(createTimeSelectListener());
                }
                timePicker.show(getSupportFragmentManager(), "");
                break;
            case R.id.orderRemark:
                Bundle bundle = new Bundle();
                bundle.putString("remarks_edit_key", order.getOrderRemark());
                bundle.putInt("remarks_key_selected_key", order.getOrderService());
                bundle.putSerializable("remarks_key_trucktype_key",
                        order.getOrderTruckType());
                startActivityForResultWith(remarksRequestCode, RemarksActivity.class, bundle);
                break;
            case R.id.orderCalculate:
                Object tag = calculateButton.getTag();
                // Freight details open only while the tag marks a valid price.
                if (tag instanceof Boolean && (Boolean) tag) {
                    bundle = new Bundle();
                    bundle.putSerializable("order_confirm_order_key", order);
                    startActivityWithBundle(OrderFreightDetailActivity.class, bundle);
                }
                break;
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before the order is read so that showOrder can fill the views. An intent
        // order with a city id keeps its city; otherwise the user's saved city is used and also
        // written to the order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeanorder);
        initViews();
        order = (Order) getIntent().getSerializableExtra("order");
        if (order == null) {
            order = new Order();
        }
        City city = order.getCity();
        if (city != null && city.getId() != null) {
            this.city = city;
        } else {
            this.city = UserPreferences.getCity();
            order.setCity(this.city);
        }
        showOrder(order);
    }

    /**
     * 补贴信息
     */
    public void orderTipsOnClick(View view) {
        // The entered text returns under EditInfoActivity.EXTRA_VALUE with tipsRequestCode and is
        // checked in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString(EditInfoActivity.EXTRA_TITLE, "请输入额外费用");
        bundle.putString(EditInfoActivity.EXTRA_HINT, "必须大于等于0");
        startActivityForResultWith(tipsRequestCode, EditInfoActivity.class,
                bundle);
    }
}
