/*
 * Runs the cargo-sending screen, where three fragments for truck type, shipment details and price
 * confirmation share one container and all edit the one Order held here. Start, end and waypoint
 * places come back from QueryAddressActivity through onActivityResult. Each is checked for
 * duplicates, written into mOrder and followed by calculateDistance, whose socket reply (what
 * 1001) reaches checkOutOrder through the handler. checkOutOrder stores its verdict as the tag of
 * the orderCulTx view, and orderDtl and submitOrder read that tag before going on; the order reply
 * (what 3000) finishes the activity with the order as its result. onCreate must run initView,
 * initData and initHandler in that order, and onStart fills mOrder from the launching intent once.
 */
package com.meltelix.tchy.activity.sendorder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.TimePickerActivity;
import com.meltelix.tchy.activity.map.QueryAddressActivity;
import com.meltelix.tchy.activity.often.OftenDriverActivity;
import com.meltelix.tchy.activity.OrderListActivity;
import com.meltelix.tchy.activity.setting.RegisterMemberActivity;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.fragment.BaseFargment;
import com.meltelix.tchy.fragment.SendCargoConfirmFragment;
import com.meltelix.tchy.fragment.SendCargoOrderFragment;
import com.meltelix.tchy.fragment.SendCargoTruckTypeFragment;
import com.meltelix.tchy.model.BNaviPoint;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.DriverBean;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.model.TruckType;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.InternalSocketRequest;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.PreferencesUtil;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.view.CustomDialog;
import com.meltelix.tchy.view.GeneralTopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 发货首页
 */
public class SendCargoActivity extends BaseActivity implements
        View.OnClickListener, SendCargoOrderFragment.SendCargoInfoCallbacks,
        SendCargoTruckTypeFragment.SendCargoTruckTypeCallbacks {

    /**
     * Request code for RegisterMemberActivity, started by checkHasBingAcc; its result refreshes
     * the sender contact in onActivityResult.
     */
    private static final int REQUEST_CODE_BIND = 201;
    private GeneralTopView mTitleBar;
    /**
     * Rebuilt from orderRouteWayList by refashWayPoints on each price request; a waypoint with a
     * zero coordinate stops the rebuild partway, leaving only the points before it.
     */
    private List<BNaviPoint> mWayPoints = new ArrayList<BNaviPoint>();
    /**
     * Waypoint count sent with both the price request and the order; calculateDistance resets it
     * from the validated list, while submitOrder only changes it when waypoints exist.
     */
    int waySize = 0;

    private FragmentManager mFragmentManager;
    /**
     * Fragment last shown through replaceCurrFragment; the return button and the title text branch
     * on its type.
     */
    private BaseFargment mCurrFragment = null;

    private SendCargoTruckTypeFragment mTruckTypeFragment = null;
    SendCargoOrderFragment mInfoFragment = null;
    private SendCargoConfirmFragment mConfirmFragment = null;

    /**
     * Waypoint opened for editing by onWaysItemClickCallbacks; the 2055 result writes the new
     * place into this same object.
     */
    private OrderWays currOrderWays;

    /**
     * Request code for TimePickerActivity; its result sets the appointment time and submits the
     * order.
     */
    private static final int RESULT_GET_TIME = 1;
    /**
     * Intent extra key for a PlaceInfo used as the start when no order is passed in.
     */
    public static final String MAIN_UEADDRESSDATA = "main_ueaddressdata";

    /**
     * Last accepted or picked start place, handed back to QueryAddressActivity so the picker opens
     * on it; registration results also write the sender contact into it.
     */
    private PlaceInfo mStartAddressData;
    private PlaceInfo mEndAddressData;

    /**
     * Set only once start coordinates are accepted, with longitude passed first to BNaviPoint;
     * while null, the end and waypoint buttons, price requests and submission are all refused.
     */
    private BNaviPoint startPoint;

    private BNaviPoint endPoint;

    /**
     * Created or taken from the intent by analyseIntent on the first onStart; before that it is
     * null, which is the state initData's fragment switches see.
     */
    Order mOrder;

    /**
     * Static, so shared by all instances of this activity; initData assigns it, while
     * analyseIntent and refashTruckTypes copy another City's fields into it when the names differ
     * (refashTruckTypes also creates it when null).
     */
    public static City mCurCity = null;
    /**
     * Working list of waypoints: the duplicate checks and the price request read it, and it is
     * copied into mOrder before a quote or a submission.
     */
    private ArrayList<OrderWays> orderRouteWayList;

    /**
     * 解析Intent，防止重复解析
     */
    private void analyseIntent() {
        // The null check makes the body run once per activity instance, although onStart calls
        // this on every start. The order comes from the serial_order_info extra when one is given;
        // otherwise the start is taken from the MAIN_UEADDRESSDATA place.
        if (mOrder == null) {
            if (mOrder == null) {
                mOrder = new Order();
            }
            Intent intent = getIntent();
            /**
             * serial_order_info:传递过来的订单 main_ueaddressdata:起点使用的map 坐标点
             */
            Order oldOder = (Order) intent.getExtras().getSerializable(
                    "serial_order_info");
            // A passed-in order is reused: its start, end, waypoints, services, remark and truck
            // type are pushed into the details fragment.
            if (oldOder != null) {
                showLoading();
                setLoadTitle("常用地址解析中...");
                mOrder = oldOder;
                // An order without a truck type (below 1) is kept as it is, but nothing is parsed
                // from it; the return also skips the MAIN_UEADDRESSDATA branch below.
                if (mOrder.getAppointmentTruckType() < 1) {
                    closeLoading();
                    return;
                }

                // Builds the start place from the order's own fields so the picker can reopen on
                // it.
                if (mStartAddressData == null) {
                    mStartAddressData = new PlaceInfo();
                    mStartAddressData.setAddress(mOrder.getStartDetailAddress());
                    mStartAddressData.setCity(mOrder.getStartCity());
                    mStartAddressData.setDirect(mOrder.getStartDistrict());
                    mStartAddressData.setLinkPhone(mOrder.getContactNumber());
                    mStartAddressData.setLinkMan(mOrder.getContactName());
                    if (startPoint == null) {
                        String startLat = mOrder.getStartLatitude();
                        String startLng = mOrder.getStartLongitude();
                        // The latitude string decides whether a point is built; both strings are
                        // then parsed, with longitude passed first to BNaviPoint.
                        if (startLat != null) {
                            startPoint = new BNaviPoint(Double.valueOf(startLng),
                                    Double.valueOf(startLat));
                            mStartAddressData.setLat(Double.valueOf(startLat));
                            mStartAddressData.setLng(Double.valueOf(startLng));
                        }
                    }
                    String p_city = mOrder.getStartCity();
                    // The city name loses every "市" before lookup, e.g. "杭州市" becomes "杭州"; when
                    // that differs from the current city's name, mCurCity takes the found city's
                    // fields and the fragment reloads its default truck types.
                    if (p_city != null && !"".equals(p_city)) {
                        p_city = p_city.replace("市", "");
                        if (mCurCity != null && !p_city.equals(mCurCity.getName())) {
                            City city = ResourceManager.findCity(p_city);
                            mCurCity.setId(city.getId());
                            mCurCity.setLabel(city.getLabel());
                            mCurCity.setName(city.getName());
                            mCurCity.setPinyin(city.getPinyin());
                            mCurCity.setZip(city.getZip());
                            mInfoFragment.defaultTruckTypes(mCurCity);
                        }
                    }
                }
                if (mEndAddressData == null) {
                    mEndAddressData = new PlaceInfo();
                    mEndAddressData.setAddress(mOrder.getTargetDetailAddress());
                    mEndAddressData.setCity(mOrder.getTargetCity());
                    mEndAddressData.setDirect(mOrder.getTargetDistrict());
                    mEndAddressData.setLinkPhone(mOrder.getReceiveContactNumber());
                    mEndAddressData.setLinkMan(mOrder.getReceiveContactName());
                    if (endPoint == null) {
                        String mLat = mOrder.getTargetLatitude();
                        String mLng = mOrder.getTargetLongitude();
                        if (mLat != null) {
                            endPoint = new BNaviPoint(Double.valueOf(mLng),
                                    Double.valueOf(mLat));
                            mEndAddressData.setLat(Double.valueOf(mLat));
                            mEndAddressData.setLng(Double.valueOf(mLng));

                        }
                    }
                }

                // Each saved waypoint goes both to orderRouteWayList and to the fragment's list,
                // so the two stay in step.
                mInfoFragment.refreshView(mOrder);
                List<OrderWays> wayPonints = mOrder.getOrderRouteWays();
                for (OrderWays p : wayPonints) {

                    orderRouteWayList.add(p);
                    mInfoFragment.addItemWayPont(p);
                }
                // Without waypoints the start and end must differ; checkStartEndPoint clears the
                // end when they match.
                if (wayPonints.size() == 0) {
                    checkStartEndPoint();
                }
                // Zero stands for no extra services, so the checkboxes keep their defaults.
                if (mOrder.getOrderServices() != 0) {
                    mInfoFragment.reSetOtherReqBySvs(mOrder.getOrderServices());
                }
                mInfoFragment.setOtherMsg(mOrder.getRemark());
                mInfoFragment.setEditOtherMsg(false);
                mInfoFragment.setOtherMsgWithEd(mOrder.getRemark());

                // The truck type is applied last, after the addresses, through the fragment's
                // default-type setter.
                int truckType = mOrder.getAppointmentTruckType();
                mInfoFragment.setDefaultCarType(truckType);
                closeLoading();

            }

            // Without a passed-in order, the MAIN_UEADDRESSDATA place becomes the start, and the
            // logged-in user's nickname and phone become the sender contact on both the place and
            // the order.
            if (mStartAddressData == null) {
                PlaceInfo addressData = (PlaceInfo) intent.getExtras()
                        .getSerializable(MAIN_UEADDRESSDATA);
                if (addressData != null) {
                    mStartAddressData = addressData;
                    mOrder.setStartCity(mStartAddressData.getCity());
                    mOrder.setStartDistrict(mStartAddressData.getDirect());
                    mOrder.setStartDetailAddress(mStartAddressData.getAddress());
                    // Doubles become strings by concatenation, e.g. 30.25 becomes "30.25"; the
                    // duplicate checks later compare coordinates in this text form.
                    mOrder.setStartLatitude(mStartAddressData.getLat() + "");
                    mOrder.setStartLongitude(mStartAddressData.getLng() + "");
                    mOrder.setStartProvince(mStartAddressData.getProvice());

                    String nickName = UserManager.getNickname("");
                    String userPhone = UserManager.getUserPhone("");

                    mStartAddressData.setLinkMan(nickName);
                    mStartAddressData.setLinkPhone(userPhone);

                    if (startPoint == null) {
                        String startLat = mOrder.getStartLatitude();
                        String startLng = mOrder.getStartLongitude();
                        if (startLat != null) {
                            startPoint = new BNaviPoint(Double.valueOf(startLng),
                                    Double.valueOf(startLat));
                        }
                    }

                    // 获取默认联系号码 姓名
                    mOrder.setContactName(nickName);
                    mOrder.setContactNumber(userPhone);
                    mInfoFragment.refreshView(mOrder);

                }
            }
        }
    }

    /**
     * 检查用户手机号
     * 
     * @return
     */
    private boolean checkHasBingAcc() {
        // Without a bound account, this starts registration prefilled with the order's contact and
        // returns false so callers stop; the result comes back under REQUEST_CODE_BIND.
        if (!UserManager.isHasBingAcc()) {
            Intent intentAuth = new Intent();
            intentAuth.setClass(SendCargoActivity.this,
                    RegisterMemberActivity.class);
            intentAuth.putExtra("phone", mOrder.getContactNumber());
            intentAuth.putExtra("nickname", mOrder.getContactName());
            startActivityForResult(intentAuth, REQUEST_CODE_BIND);
            AnimUtils.zoom_inAndOut(this);
            makeToast("第一次使用,请先绑定您的手机号");
            return false;
        }
        return true;
    }

    /**
     * 检查这个地址是否已经添加
     * 
     * @param addLatlngStr
     * @param address
     * @return
     */
    private boolean checkPointHas(String addLatlngStr, String address) {
        // 判断起点是否相同
        if (mOrder.getStartLatitude() != null) {
            // Coordinates are compared as "lat,lng" text, e.g. "30.25,120.1", so a match needs the
            // same string form, which holds while all of them come from double concatenation; an
            // identical detail address also counts as a duplicate.
            StringBuilder startLatLng = new StringBuilder(mOrder.getStartLatitude());
            startLatLng.append(",").append(mOrder.getStartLongitude());
            if (!TextUtils.isEmpty(startLatLng.toString())) {
                if ((startLatLng.toString().compareTo(addLatlngStr) == 0)
                        || (mOrder.getStartDetailAddress().compareTo(address) == 0)) {
                    makeToast("起点地址" + "  已经添加,请不要重复添加相同地址!");
                    return true;
                }
            }

        }
        // The end is checked the same way; when saveEndPlace calls this, the end has just been
        // cleared, so its text is "," and its address is empty.
        if (mOrder.getTargetLatitude() != null) {
            StringBuilder endLatLng = new StringBuilder(mOrder.getTargetLatitude());
            endLatLng.append(",").append(mOrder.getTargetLongitude());
            if (!TextUtils.isEmpty(endLatLng.toString())) {
                if ((endLatLng.toString().compareTo(addLatlngStr) == 0)
                        || (mOrder.getTargetDetailAddress().compareTo(address) == 0)) {
                    makeToast("终点地址" + "  已经添加,请不要重复添加相同地址!");

                    return true;
                }
            }
        }

        // Start and end passed, so the result rests on the waypoints.
        return checkRoutePoint(addLatlngStr, address);
    }

    /**
     * Returns true and shows a toast when any waypoint has the same "lat,lng" text or the same
     * address; a null or empty list finds no duplicate.
     */
    private boolean checkRoutePoint(String addLatlngStr, String address) {
        if (orderRouteWayList != null && orderRouteWayList.size() > 0) {
            for (OrderWays way : orderRouteWayList) {
                StringBuilder wayLatLng = new StringBuilder(way.getPointLatitude() + "")
                        .append(",").append(way.getPointLongitude());
                if ((wayLatLng.toString().compareTo(addLatlngStr) == 0) ||
                        (way.getPointAddress().compareTo(address) == 0)) {
                    makeToast("请不要重复添加" + "  途径点地址！");
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Gate for the end and waypoint buttons: those places can be picked only after a start point
     * exists.
     */
    private boolean checkStart() {
        if (startPoint == null) {
            makeToast("请先确认起始地址");
            return false;
        } else
            return true;
    }

    /**
     * 检查起点 和终点是否重复
     */
    private void checkStartEndPoint() {
        // Skipped unless both latitudes are non-empty. On an exact text match, the end is wiped
        // from the fragment, the order and both end fields, so calculateDistance does nothing
        // until a new end is picked.
        if (!TextUtils.isEmpty(mOrder.getStartLatitude())
                && !TextUtils.isEmpty(mOrder.getTargetLatitude())) {
            StringBuilder start = new StringBuilder(mOrder.getStartLatitude()
                    + "").append(",").append(mOrder.getStartLongitude());
            StringBuilder end = new StringBuilder(mOrder.getTargetLatitude() + "")
                    .append(",").append(mOrder.getTargetLongitude());
            if ((start.toString().compareTo(end.toString()) == 0)) {
                // 清空 终点
                mInfoFragment.refreshEndPoint("");
                mOrder.setTargetLatitude("");
                mOrder.setTargetLongitude("");
                endPoint = null;
                mEndAddressData = null;

                makeToast("没有途径点,起始地址与终点地址,不能一样");
            }

        }

    }

    /**
     * A zero latitude or longitude counts as invalid; an edited waypoint that was reset to "0","0"
     * is caught here.
     */
    private boolean isErrorPoint(BNaviPoint p) {
        if (p.getLatitude() == 0 || p.getLongitude() == 0) {
            return true;
        }
        return false;
    }

    private void refashTruckTypes() {
        // Reads the city held in ResourceManager's temp slot; onDestroy clears that slot.
        City tempCity = ResourceManager.getTempCity();
        // With a current city, only a differing name triggers the copy and a reload of the
        // fragment's default truck types; with none, a new City is built from the temp one.
        if (mCurCity != null) {
            if (tempCity != null && !mCurCity.getName().equals(tempCity.getName())) {
                mCurCity.setId(tempCity.getId());
                mCurCity.setLabel(tempCity.getLabel());
                mCurCity.setName(tempCity.getName());
                mCurCity.setPinyin(tempCity.getPinyin());
                mCurCity.setZip(tempCity.getZip());
                mInfoFragment.defaultTruckTypes(mCurCity);
            }
        } else {
            mCurCity = new City(tempCity.getLabel(), tempCity.getName(),
                    tempCity.getPinyin(), tempCity.getZip(), tempCity.getId());
        }
    }

    /**
     * 重新生成经纬度
     */
    private boolean refashWayPoints() {

        // Start and end are checked before the waypoints; each failure shows the address in a
        // toast and returns false, after which calculateDistance hides the bar and withdraws the
        // quote.
        if (isErrorPoint(startPoint)) {
            makeToast("起始地址 [ " + mOrder.getStartDetailAddress() + "] 经纬度 有误！请重新修改");
            return false;
        }
        if (isErrorPoint(endPoint)) {
            makeToast("终点地址 [" + mOrder.getTargetDetailAddress() + "] 经纬度 有误！请重新修改");
            return false;
        }
        // Cleared before the loop, so a rejected waypoint leaves the list holding only the points
        // before it.
        mWayPoints.clear();
        for (OrderWays way : orderRouteWayList) {
            // Waypoint strings are parsed with longitude first, matching the BNaviPoint order used
            // for start and end.
            BNaviPoint point = new BNaviPoint(Double.parseDouble(way
                    .getPointLongitude()), Double.parseDouble(way
                    .getPointLatitude()));
            if (isErrorPoint(point)) {
                makeToast("途径点经纬度有误,请重新点击添加或修改此地址： " + way.getPointAddress());
                return false;
            }
            mWayPoints.add(point);
        }
        // Only a fully valid list reaches this line and is copied into the order.
        mOrder.setOrderRouteWays(orderRouteWayList);
        return true;
    }

    /**
     * 切换fragment
     * 
     * @param f
     */
    private void replaceCurrFragment(BaseFargment f) {
        // Hides the shown fragment and either shows the target, if it was added before, or adds it
        // on first use; every switch also goes onto the back stack.
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_right);
        // Fragments are added only by this method, so an added one means an earlier call set
        // mCurrFragment and hide has a target; on the very first call mCurrFragment is null, hence
        // the check in the other branch.
        if (f.isAdded()) {
            fragmentTransaction.hide(mCurrFragment);
            fragmentTransaction.show(f);
        } else {
            if (mCurrFragment != null) {
                fragmentTransaction.hide(mCurrFragment);
            }
            fragmentTransaction.add(R.id.container, f);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Tracked at once, although commit runs the transaction later.
        mCurrFragment = f;
        if (mCurrFragment instanceof SendCargoTruckTypeFragment) {
            mTitleBar.setTitle("请选择车型");
        }

        if (mCurrFragment instanceof SendCargoOrderFragment) {
            mTitleBar.setTitle("填写发货信息");
            // mOrder is null during initData because analyseIntent only runs from onStart, so the
            // truck type is pushed only once an order exists.
            if (mOrder != null) {
                mInfoFragment.truckTypeChange(mOrder.getAppointmentTruckType()
                        + "");

            }
        }
        // The fragment receives the order on each switch; during initData that is null.
        mCurrFragment.notifydatasetchanged(mOrder);
    }

    /**
     * 接收返回的终点地址
     */
    private void saveEndPlace(Intent data) {
        // The confirm fragment is told to redraw its route line, and the old end is wiped from the
        // view and the order before the new one is checked.
        mConfirmFragment.setResetMapRouteLine(true);
        mInfoFragment.refreshEndPoint("");
        mOrder.setTargetDetailAddress("");
        mOrder.setTargetLatitude("");
        mOrder.setTargetLongitude("");
        endPoint = null;
        // The picker returns its PlaceInfo under the same "UEAddressData" key that
        // selectPlaceNotMap sends.
        mEndAddressData = (PlaceInfo) data.getExtras().getSerializable(
                "UEAddressData");
        if (mEndAddressData != null) {
            double lat = mEndAddressData.getLat();
            double lng = mEndAddressData.getLng();
            StringBuilder addLatLng = new StringBuilder(lat + "").append(",")
                    .append(lng);
            // With waypoints, the end is checked only against them, so it may equal the start;
            // without waypoints, checkPointHas also rejects a match with the start, in line with
            // checkStartEndPoint. A rejection returns with the end still cleared.
            if (orderRouteWayList != null && orderRouteWayList.size() > 0) {
                if (checkRoutePoint(addLatLng.toString(),
                        mEndAddressData.getAddress())) {
                    return;
                }
            } else if (checkPointHas(addLatLng.toString(),
                    mEndAddressData.getAddress())) {
                return;
            }

            mOrder.setTargetLatitude(lat + "");
            mOrder.setTargetLongitude(lng + "");

            // Longitude first, as BNaviPoint is built throughout this class.
            endPoint = new BNaviPoint(lng, lat);

            String provice = mEndAddressData.getProvice();
            String city = mEndAddressData.getCity();
            String direct = mEndAddressData.getDirect();
            String linkName = mEndAddressData.getLinkMan();
            String linkPhone = mEndAddressData.getLinkPhone();
            String address = mEndAddressData.getAddress();
            mOrder.setTargetProvince(nullToEmpty(provice));
            mOrder.setTargetCity(nullToEmpty(city));
            mOrder.setTargetDistrict(nullToEmpty(direct));

            mOrder.setReceiveContactName(nullToEmpty(linkName));
            mOrder.setReceiveContactNumber(nullToEmpty(linkPhone));

            // Nulls become "" so replace has a target, and replacing "" with "" leaves the text
            // unchanged. Example: "浙江省杭州市西湖区文三路" with province "浙江省", city "杭州市" and district
            // "西湖区" ends as "文三路".
            if (provice == null)
                provice = "";
            if (city == null)
                city = "";
            if (direct == null)
                direct = "";
            address = address.replace(provice, "");
            address = address.replace(city, "");
            address = address.replace(direct, "");
            mOrder.setTargetDetailAddress(nullToEmpty(address));
            StringBuilder destAddress = new StringBuilder();
            // A contact phone adds an HTML line break followed by the name and phone; the shown
            // text is then prefixed with city and district, e.g. "杭州市西湖区文三路<br />name  phone".
            if (linkPhone != null && !"".equals(linkPhone)) {
                destAddress.append(address).append("<br />").append(linkName)
                        .append("  ").append(linkPhone);
            } else {
                destAddress.append(address);
            }
            mInfoFragment.refreshEndPoint(city + direct + destAddress.toString());

            // 计算配送价格
            calculateDistance();

        } else {
            makeToast("终点地址" + "  操作失败,请重新操作!");
        }

    }

    /**
     * 保存途径点及解析地址
     * 
     * @param data
     * @param isAdd 是否为新增途径点
     */
    private void saveRoutePlace(Intent data, boolean isAdd) {
        // Shared by waypoint add (2051) and edit (2055); in edit mode it writes into currOrderWays
        // instead of a new object.
        mConfirmFragment.setResetMapRouteLine(true);
        PlaceInfo addressData = (PlaceInfo) data.getExtras().getSerializable(
                "UEAddressData");
        if (addressData != null) {
            double lat = addressData.getLat();
            double lng = addressData.getLng();
            if (!isAdd) {
                // When editing, the old point is zeroed before the duplicate check, so it cannot
                // match its own previous coordinates or address. If the check then rejects the new
                // place, the way stays at "0","0" with an empty address, the last quote no longer
                // counts, and refashWayPoints refuses it through isErrorPoint until it is edited
                // again.
                currOrderWays.setPointLatitude("0");
                currOrderWays.setPointLongitude("0");
                currOrderWays.setPointAddress("");
            }
            StringBuilder addLatlngStr = new StringBuilder(lat + "")
                    .append(",").append(lng);
            // Checks against the start, the end and every waypoint, including the one being
            // edited, which now holds "0","0" and an empty address.
            if (checkPointHas(addLatlngStr.toString(),
                    addressData.getAddress())) {
                if (!isAdd) {
                    findViewById(R.id.orderCulTx).setTag(false);
                }
                return;
            }

            String provice = addressData.getProvice();
            String city = addressData.getCity();
            String direct = addressData.getDirect();
            String linkName = addressData.getLinkMan();
            String linkPhone = addressData.getLinkPhone();
            String address = addressData.getAddress();

            if (provice == null)
                provice = "";
            if (city == null)
                city = "";
            if (direct == null)
                direct = "";
            // Same stripping as for start and end, e.g. province "浙江省" and city "杭州市" taken off
            // "浙江省杭州市文三路" leave "文三路".
            address = address.replace(provice, "");
            address = address.replace(city, "");
            address = address.replace(direct, "");
            address = nullToEmpty(address);

            OrderWays way = null;
            if (isAdd) {
                way = new OrderWays();
            } else {
                way = currOrderWays;
            }
            if (way != null) {
                way.setPointAddress(address);
                way.setPointLatitude(lat + "");
                way.setPointLongitude(lng + "");
                way.setPointContactName(nullToEmpty(linkName));
                way.setPointContactMobileNum(nullToEmpty(linkPhone));
                way.setPointProvice(nullToEmpty(provice));
                way.setPointCity(nullToEmpty(city));
                way.setPointDirect(nullToEmpty(direct));

                // A new waypoint is appended to both the activity's list and the fragment's list;
                // an edited one is already in the list, so only its row is redrawn.
                if (isAdd) {
                    orderRouteWayList.add(way);
                    mInfoFragment.addItemWayPont(way);

                } else {
                    mInfoFragment.updateItemWayPont(way);
                }

                // 计算配送价格
                calculateDistance();


            }

        } else {
            makeToast("途径点地址" + "  操作失败,请重新操作!");
        }
    }

    /**
     * 接收返回的起点地址
     */
    private void saveStartPlace(Intent data) {
        // 重置 路线计算
        mConfirmFragment.setResetMapRouteLine(true);
        // 判断车型是否需要切换
        refashTruckTypes();
        // 清空起点
        mInfoFragment.refreshStartPoint("");
        mOrder.setStartDetailAddress("");
        mOrder.setStartLatitude("");
        mOrder.setStartLongitude("");
        startPoint = null;
        // The old start is cleared before the check, so checkPointHas compares against "," rather
        // than the old start, and the same place can be chosen again; the new place is still
        // checked against the end and the waypoints.
        mStartAddressData = (PlaceInfo) data.getExtras().getSerializable(
                "UEAddressData");
        if (mStartAddressData != null) {
            double lat = mStartAddressData.getLat();
            double lng = mStartAddressData.getLng();
            StringBuilder addLatLng = new StringBuilder(lat + "").append(",")
                    .append(lng);
            // A refused start returns with startPoint null, which keeps the end and waypoint
            // buttons closed and stops price requests; refashTruckTypes above has already switched
            // the city by then.
            if (checkPointHas(addLatLng.toString(),
                    mStartAddressData.getAddress())) {
                return;
            }

            mOrder.setStartLatitude(lat + "");
            mOrder.setStartLongitude(lng + "");

            startPoint = new BNaviPoint(lng, lat);

            String provice = mStartAddressData.getProvice();
            String city = mStartAddressData.getCity();
            String direct = mStartAddressData.getDirect();

            String linkName = mStartAddressData.getLinkMan();
            String linkPhone = mStartAddressData.getLinkPhone();
            String address = mStartAddressData.getAddress();

            mOrder.setStartProvince(nullToEmpty(provice));
            mOrder.setStartCity(nullToEmpty(city));
            mOrder.setStartDistrict(nullToEmpty(direct));

            // The start place's contact becomes the order's sender contact, while the end place
            // fills the receiver fields.
            mOrder.setContactNumber(nullToEmpty(linkPhone));
            mOrder.setContactName(nullToEmpty(linkName));

            if (provice == null)
                provice = "";
            if (city == null)
                city = "";
            if (direct == null)
                direct = "";
            address = address.replace(provice, "");
            address = address.replace(city, "");
            address = address.replace(direct, "");
            mOrder.setStartDetailAddress(nullToEmpty(address));
            StringBuilder destAddress = new StringBuilder();
            if (linkPhone != null && !"".equals(linkPhone)) {
                destAddress.append(address).append("<br />").append(linkName)
                        .append("  ").append(linkPhone);
            } else {
                destAddress.append(address);
            }
            mInfoFragment.refreshStartPoint(city + direct + destAddress.toString());
            // 计算配送价格
            calculateDistance();
        } else {
            makeToast("起点地址" + "  操作失败,请重新操作!");
        }

    }

    /**
     * 选择各个地址
     * 
     * @param rid
     * @param data
     * @param op
     */
    private void selectPlaceNotMap(int rid, PlaceInfo data, boolean op) {
        // The current place (null for a new waypoint) goes in as "UEAddressData", and op, true
        // only for the start, goes in as NAME_PHONE_NOT_NULL; rid comes back as the request code
        // that onActivityResult switches on.
        Intent intent = new Intent(this, QueryAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UEAddressData", data);
        bundle.putBoolean("NAME_PHONE_NOT_NULL", op);
        intent.putExtras(bundle);
        startActivityForResult(intent, rid);
    }

    /**
     * 计算距离
     */
    public void calculateDistance() {
        // Does nothing until start, end and a truck type above 0 all exist, so the tag on
        // orderCulTx keeps its last value.
        if (startPoint != null &&
                endPoint != null &&
                mOrder.getAppointmentTruckType() > 0) {
            // The progress bar also acts as a busy flag. submitOrder refuses to send while it is
            // shown, and checkOutOrder hides it when the 1001 reply arrives (a timeout or a refused
            // route too).
            findViewById(R.id.orderCulProgressBar).setVisibility(View.VISIBLE);
            // 重新生成路线点
            if (refashWayPoints()) {
                // waySize follows the list just validated; e.g. two waypoints send 2 along with
                // their coordinates.
                waySize = 0;
                if (mOrder.getOrderRouteWays() != null) {
                    waySize = mOrder.getOrderRouteWays().size();
                }

                // The reply is not handled here but posted to the handler as what 1001, so
                // checkOutOrder runs from initHandler's callback.
                socketSendMessage(InternalSocketRequest.calculation(mOrder.getAppointmentTruckType(), Integer.valueOf(mCurCity.getId()),
                        mOrder.getStartLatitude(), mOrder.getStartLongitude(), waySize,
                        mOrder.getOrderRouteWays(), mOrder.getTargetLatitude(), mOrder.getTargetLongitude()),
                        new CallBackMsg() {
                            @Override
                            public void excuteHandlerMsg(MessageInputStream msgInput) {
                                baseHandler.sendWhatAndObj(1001, msgInput);
                            }

                            @Override
                            public void excuteHandlerTimeOut() {
                                // No price came for this route: the bar goes, and an earlier
                                // quote no longer lets the order through.
                                findViewById(R.id.orderCulProgressBar).setVisibility(View.GONE);
                                findViewById(R.id.orderCulTx).setTag(false);
                            }
                        }, true, "运费、里程计算中...", false);
            } else {
                // Invalid coordinates also withdraw the previous quote.
                findViewById(R.id.orderCulProgressBar).setVisibility(View.GONE);
                findViewById(R.id.orderCulTx).setTag(false);
                makeToast("发货信息有误,请重新填写");
            }
        }
    }

    /**
     * 选择车型
     * @param view
     */
    public void carDesDtn(View view) {
        // Switches to the truck type list and fills it for mCurCity.
        replaceCurrFragment(mTruckTypeFragment);
        mTruckTypeFragment.refreshTruckTypesView(mCurCity);
    }

    /**
     * 判断是否可以下单
     */
    public void checkOutOrder() {
        // Turns the 1001 values stored in mOrder into the verdict: the tag on orderCulTx becomes
        // true only for a non-zero mileage under the limit together with a non-zero price.
        TextView mOrderCulTx = (TextView) findViewById(R.id.orderCulTx);
        findViewById(R.id.orderCulProgressBar).setVisibility(View.GONE);

        int mileageIntOrg = mOrder.getMileage();
        // The division is done on ints before widening, so 100999 gives 100.0 and passes, while
        // 101000 gives 101.0 and is refused.
        double mileageInt = Double.valueOf(mileageIntOrg / 1000);

        if (mileageIntOrg == 0.0) {
            mOrderCulTx.setText(Html
                    .fromHtml("里程:" + mOrder.getMileageStr()
                            + "\t\t\t预计资费:0.0元<br /><font  color='red'>未能正确计算距离，请修改发货起点和终点.</font>"));
            mOrderCulTx.setTag(false);
            mOrderCulTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (mileageInt >= 101) {
            mOrderCulTx.setText(Html
                    .fromHtml("里程:" + mOrder.getMileageStr()
                            + "\t\t\t预计资费:0.0元<br /><font  color='red'>已超出100公里,请修改发货起点和终点.</font>"));
            mOrderCulTx.setTag(false);
            mOrderCulTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (Integer.valueOf(mOrder.getPrice()) == 0) {
            mOrderCulTx.setText(Html.fromHtml("里程:" + mOrder.getMileageStr()
                    + "\t\t\t预计资费:" + "0.0" + "元<br /><font  color='red'>" + 0
                    + "元</font>"));
            mOrderCulTx.setTag(false);
            mOrderCulTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Success sets the order status to 0 and refreshes the confirm fragment with the new
            // price before the tag lets orderDtl and submitOrder go on.
            mOrder.setOrderStatus(0);
            mConfirmFragment.refreshView(mOrder, null);
            mOrderCulTx.setText(Html.fromHtml("里程:" + mOrder.getMileageStr()
                    + "\t\t\t预计资费:<font  color='red'>" + mOrder.getPrice()
                    + "</font>元"));
            mOrderCulTx.setTag(true);
            mOrderCulTx.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.exclamation, 0);
        }
    }

    /**
     * 隐藏选择常用司机对话框
     */
    public void hideOftenDerDialog() {
        // Dropping the reference makes the next show call build a new dialog with its own message
        // and buttons.
        if (mTipDialoge != null) {
            mTipDialoge.dismiss();
            mTipDialoge = null;
        }
    }

    @Override
    public void initData() {
        // The local city's name is also saved under "switch_city" in preferences.
        mCurCity = ResourceManager.findLocalCity();
        if (mCurCity != null) {
            PreferencesUtil.getInstance().setStringValueAndCommit("switch_city", mCurCity.getName());
        }
        if (orderRouteWayList == null) {
            orderRouteWayList = new ArrayList<OrderWays>();
        }
        // The fragments must already exist from initView; the activity registers as their callback
        // before they are shown.
        mFragmentManager = getSupportFragmentManager();
        mInfoFragment.addWaysItemDelCallbacks(this);
        mTruckTypeFragment.addItemOnclickCallbacks(this);

        // The three fragments are added in turn, each hiding the previous one, so the details
        // fragment ends up shown and the other two stay added for later switches; each call also
        // pushes a back-stack entry.
        replaceCurrFragment(mConfirmFragment);
        replaceCurrFragment(mTruckTypeFragment);
        //最后显示的fragment
        replaceCurrFragment(mInfoFragment);


    }
    


    public void initHandler() {
        setHandlerProcess(new HandlerProcess() {

            @Override
            public void excuteHandler(Message msg) {
                // The object is the MessageInputStream posted by the socket callbacks in
                // calculateDistance (1001) and submitOrder (3000); fields must be read in the
                // order the reply carries them.
                MessageInputStream input = (MessageInputStream) msg.obj;
                switch (msg.what) {
                    case 1001:
                        // Status byte 0 is followed by the price int, the mileage text and the
                        // mileage int; any other status carries only a message, which is shown as
                        // a toast without calling checkOutOrder.
                        if (input.readByte() == 0) {
                            int price = input.readInt();
                            String mileage = input.readUTF();
                            int mileageInt = input.readInt();

                            mOrder.setPrice(price + "");
                            mOrder.setMileageStr(mileage);
                            mOrder.setMileage(mileageInt);

                            checkOutOrder();
                        } else {
                            ToastUtil.showMessage(App.mApp, input.readUTF());
                        }
                        break;
                    case 3000:
                        // Action byte 0 carries the new order id, 1 means an unfinished order
                        // exists, and any other value carries a message.
                        byte sendorderFaildAction = input.readByte();

                        switch (sendorderFaildAction) {
                            case 0:
                                mOrder.setOrderId(input.readLong());
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(
                                        "serial_order_info", mOrder);
                                bundle.putInt("onlineCount", App.mApp.onlineDriverCount);

                                intent.putExtras(bundle);
                                // The caller receives the submitted order and
                                // App.mApp.onlineDriverCount.
                                SendCargoActivity.this.setResult(RESULT_OK, intent);
                                SendCargoActivity.this.finish();
                                break;
                            case 1:
                                // 存在未完成的订单
                                ToastUtil.showMessage(App.mApp, input.readUTF());
                                showDeleteOrderDialog("请先处理未完成的订单");
                                break;
                            default:
                                ToastUtil.showMessage(App.mApp, input.readUTF());
                                break;
                        }

                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void initView() {
        // The title bar's return view is routed to onClick, which onKeyDown also reuses for the
        // back key.
        mTitleBar = (GeneralTopView) findViewById(R.id.com_title_bar);
        mTitleBar.getComtopReturn().setOnClickListener(this);
        mTruckTypeFragment = new SendCargoTruckTypeFragment();
        mInfoFragment = new SendCargoOrderFragment();
        mConfirmFragment = new SendCargoConfirmFragment();

    }

    /**
     * 是否有相同车型的常用司机
     * @return
     */
    public boolean isHaveSameCarType() {
        // False when the main activity instance is absent; otherwise true as soon as one saved
        // driver has the order's truck type.
        if (TchyMainActivity.instance != null) {
            for (DriverBean d : TchyMainActivity.instance.driverBeans) {
                if (d.getCarType() == mOrder.getAppointmentTruckType()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取Activity返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Each branch catches and prints any exception, so a failed
        // save keeps whatever it changed before failing, such as a cleared start or end.
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    case RESULT_GET_TIME:
                        try {
                        // The picked Date becomes the appointment time and the order is submitted
                        // directly, so the price gate in submitOrder still applies.
                        Date time = (Date) data.getExtras().getSerializable("date");
                        mOrder.setAppointmentTime(Utility.convertDate2String(time));
                        mOrder.setOrdertype(1);
                        submitOrder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                    case 2009:// 终点地址
                        try {
                        saveEndPlace(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                    case 2008:// 起点地址
                        try {
                        Log.e("=====回调成功===");

                        saveStartPlace(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                    case 2051:// 途径点添加
                        try {
                        saveRoutePlace(data, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                    case 2055:// 途径点编辑
                        try {
                        saveRoutePlace(data, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                    case REQUEST_CODE_BIND:
                        try {
                        // The sender contact on both the start place and the order takes the
                        // stored nickname and phone, with the returned user_phone passed to
                        // UserManager.getUserPhone.
                        String phone = data.getStringExtra("user_phone");
                        String nickName = UserManager.getNickname("");
                        String userPhone = UserManager.getUserPhone(phone);

                        mStartAddressData.setLinkMan(nickName);
                        mStartAddressData.setLinkPhone(userPhone);

                        mOrder.setContactName(nickName);
                        mOrder.setContactNumber(userPhone);
                        mInfoFragment.refreshView(mOrder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                    default:
                        break;
                }
                break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comtop_return:
                // While the services or remark editor is open, return only closes it; otherwise it
                // steps back from truck type or confirmation to the details fragment, and from
                // details it finishes the activity.
                if (mInfoFragment.isOhterServiceSeling() || mInfoFragment.isOhterMsgEding()) {
                    mInfoFragment.setEditOtherService(false, String.valueOf(mOrder.getAppointmentTruckType()));
                    mInfoFragment.resetCheckBox(); // as 取消: the services last confirmed stay
                    mInfoFragment.setEditOtherMsg(false);
                        mTitleBar.setTitle("填写发货信息");

                } else {
                    if (mCurrFragment instanceof SendCargoTruckTypeFragment) {
                        replaceCurrFragment(mInfoFragment);
                        break;
                    }
                    if (mCurrFragment instanceof SendCargoConfirmFragment) {
                        replaceCurrFragment(mInfoFragment);
                        break;
                    }
                    if (mCurrFragment instanceof SendCargoOrderFragment) {
                        // 结束发货界面
                        finishActivity(this);
                    }
                }
                break;
            case R.id.startPointBtn:
                // Request codes 2008, 2009 and 2051 choose which save method onActivityResult
                // calls; the end picker reopens on the current end place, and a waypoint starts
                // empty.
                selectPlaceNotMap(2008, mStartAddressData, true);
                break;
            case R.id.endPointBtn:
                if (checkStart()) {
                    selectPlaceNotMap(2009, mEndAddressData, false);
                }

                break;
            case R.id.wayPointBtn:
                if (checkStart()) {
                    selectPlaceNotMap(2051, null, false);
                }

                break;
            case R.id.sendCargoOtherReqBtn:  //返回按钮,返回发货信息界面
                // Confirms the services: the editor closes and addOtherServiceDrawer is called,
                // whereas sendCargoOtherReqCancleBtn resets the boxes instead.
                mInfoFragment.setEditOtherService(false, String.valueOf(mOrder.getAppointmentTruckType()));
                mInfoFragment.addOtherServiceDrawer();
                mTitleBar.setTitle("填写发货信息");
                break;
            case R.id.orderOtherSvs:
                mTitleBar.setTitle("其他服务");
                mInfoFragment.setEditOtherService(true, mOrder.getAppointmentTruckType() + "");
                break;
            case R.id.orderOtherSvsLay:
                mTitleBar.setTitle("其他服务");
                mInfoFragment.setEditOtherService(true, mOrder.getAppointmentTruckType() + "");
                break;
            case R.id.orderOtherMsg:
                mTitleBar.setTitle("补充信息");
                mInfoFragment.setEditOtherMsg(true);
                break;
            case R.id.orderOtherMsgEdBtn:  //保存补充信息并返回
                // The edited text goes to both the fragment display and the order remark;
                // orderOtherMsgEdCancleBtn leaves the old remark in place.
                String msg4EdBtn = mInfoFragment.getOtherMsgWithEd();
                mInfoFragment.setOtherMsg(msg4EdBtn);
                mInfoFragment.setEditOtherMsg(false);
                mOrder.setRemark(msg4EdBtn);
                mTitleBar.setTitle("填写发货信息");
                break;
            case R.id.orderConfirmDtlBtn:
                mTitleBar.setTitle("预计资费计算明细");
                mConfirmFragment.showDtlCalculation(true);
                break;
            case R.id.orderSubmitNow:
                if (!checkHasBingAcc()) {
                    makeToast("对不起您还未绑定手机号,请先从设置里面绑定手机号");
                    return;
                }
                // Immediate orders also check the truck type here, which the scheduled path below
                // does not; both still depend on submitOrder's quote gate, and a quote needs a
                // truck type.
                if (mOrder.getAppointmentTruckType() <= 0) {
                    makeToast("请选择发货车型");
                    return;
                }
                if (startPoint == null || endPoint == null) {
                    makeToast("发货地址编辑不完全,无法正确下单！");
                    return;
                }
                // The appointment is the current time plus 15 minutes, e.g. an order placed at
                // 10:00 is set for 10:15.
                Calendar c = Calendar.getInstance();
                // 预约时间为当前时间后15分钟
                c.add(Calendar.MINUTE, 15);
                mOrder.setAppointmentTime(Utility.convertDate2String(c.getTime()));
                mOrder.setOrdertype(1);
                submitOrder();
                break;
            case R.id.orderSubmitYue:
                if (!checkHasBingAcc()) {
                    makeToast("对不起您还未绑定手机号,请先从设置里面绑定手机号");
                    return;
                }
                if (startPoint == null || endPoint == null) {
                    makeToast("发货地址编辑不完全,无法正确下单！");
                    return;
                }
                // A repeated tap, as judged by isMultiplicationClick, opens no second picker; the
                // picked time comes back under RESULT_GET_TIME.
                if (!isMultiplicationClick()) {
                    Intent intentytime = new Intent(this, TimePickerActivity.class);
                    startActivityForResult(intentytime, RESULT_GET_TIME);
                }
                break;

            default:
                break;

        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made anew below, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_sendcargo);
        // initView creates the fragments that initData registers and adds, and initHandler then
        // installs the handler for socket replies.
        initView();
        initData();
        initHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the temp city read by refashTruckTypes.
        ResourceManager.setTempCity(null);
    }

    /**
     * 车型选择完成后进入发货详情界面
     */
    @Override
    public void onItemOnClickCallbacks(AdapterView<?> adapterView, View v, int position, long id, TruckType truckType) {
        // The order's type is set before the switch, so replaceCurrFragment passes the new type to
        // truckTypeChange.
        mOrder.setAppointmentTruckType(Integer.valueOf(truckType.getCartType()));
        replaceCurrFragment(mInfoFragment);
        mConfirmFragment.setTruckType(truckType);
        // checks that truck's button, whose listener asks the price as a button pick does
        mInfoFragment.setDefaultCarType(truckType.getCartType());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key goes through the same return-button logic, stepping between
                // fragments before finishing; false is returned for every key.
                onClick(mTitleBar.getComtopReturn());
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onOftenDriversCallbacks(int pushType) {
        mOrder.setPushType(pushType);
        // Push types 1 and 2 need saved drivers. With none, the add-driver prompt shows; with
        // drivers but none of the order's truck type, the mismatch prompt shows. With no main
        // activity instance, the second path runs and isHaveSameCarType gives false.
        if (mOrder.getPushType() == 2 || mOrder.getPushType() == 1) {
            if (TchyMainActivity.instance != null
                    && TchyMainActivity.instance.driverBeans.size() == 0) {
                showOftenDerDialog("您还没有任何常用司机! 是否添加常用司机 ? ");
            } else {
                // 没有匹配车型的常用司机
                if (mOrder.getAppointmentTruckType() > 0 && !isHaveSameCarType()) {
                    showOftenDerDialog("找不到车型匹配司机信息! 是否添加匹配常用司机 ? ");
                }
            }
        }

    }

    @Override
    public void onOftenDriversCallbacks(CompoundButton button, boolean isChecked) {
        // Only checking is handled. It needs a bound account, and then a driver of the same truck
        // type, a confirmation to force the push, or, when there are no drivers, the add-driver
        // prompt.
        if (isChecked) { // 选中
            if (!checkHasBingAcc()) { // 首先判断
                button.setChecked(false);
            } else { // 后面的逻辑
                if (TchyMainActivity.instance != null && TchyMainActivity.instance.driverBeans.size() > 0) {
                    if (!isHaveSameCarType()) {
                        showNoSameCarTypeDialog(button);
                    } else {
                        button.setChecked(true);
                    }
                } else {
                    showOftenDerDialog("是否添加常用司机 ? ");
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // 解析预发货信息
        analyseIntent();
    }

    @Override
    public void onTruckTypeSelectCallbacks(TruckType truckType) {
        // A null type only shows a toast; nothing in the order changes.
        if (truckType == null) {
            makeToast("车型数据有误,请查看说明并确定后再选择");
        } else {
            // A valid type updates both fragments, resets the often-driver selection and asks for
            // a new price for the same route.
            mOrder.setAppointmentTruckType(truckType.getCartType());
            mConfirmFragment.setTruckType(truckType);
            mInfoFragment.truckTypeChange(mOrder.getAppointmentTruckType() + "");
            mInfoFragment.reSetOftenDrivers();
            calculateDistance();
        }

    }

    @Override
    public void onWaysItemClickCallbacks(View view, OrderWays way, int position) {
        // Remembered for the 2055 result, which writes the edited place into this same object; the
        // place sent to the picker is built from its stored strings.
        currOrderWays = way;
        PlaceInfo parInfo = new PlaceInfo();
        parInfo.setAddress(currOrderWays.getPointAddress());
        parInfo.setCity(currOrderWays.getPointCity());
        parInfo.setDirect(currOrderWays.getPointDirect());

        parInfo.setLat(Double.parseDouble(currOrderWays.getPointLatitude()));
        parInfo.setLng(Double.parseDouble(currOrderWays.getPointLongitude()));
        parInfo.setLinkMan(currOrderWays.getPointContactName());
        parInfo.setLinkPhone(currOrderWays.getPointContactMobileNum());
        parInfo.setProvice(currOrderWays.getPointProvice());
        //点击了其中一项编辑
        selectPlaceNotMap(2055, parInfo, false);
    }

    @Override
    public void onWaysItemDelCallbacks(View view, OrderWays way, int position) {
        mConfirmFragment.setResetMapRouteLine(true);
        // Removed from the activity's list; with the last waypoint gone, the start and end must
        // differ again, and a new price is requested.
        orderRouteWayList.remove(way);
        if (orderRouteWayList.size() == 0) {
            // 检查起始点与终点是否相同
            checkStartEndPoint();
        }
        calculateDistance();
    }

    /**
     * 点击确认订单
     * @param view
     */
    public void orderDtl(View view) {

        String msg = "";
        // The tag is turned into text first, so a tag never set reads "null" and Boolean.valueOf
        // gives false; only "true" opens the confirmation.
        msg += view.getTag();
        if (Boolean.valueOf(msg)) {
            mTitleBar.setTitle("预计资费计算明细");
            // The confirm fragment receives the service text and the often-driver flag from the
            // details fragment before it is refreshed and shown.
            mConfirmFragment.setOtherServiceMsg(mInfoFragment.getOtherSvsMsg());
            mConfirmFragment.isSendOftenDer(mInfoFragment.isOftenDerChecked());
            mConfirmFragment.refreshView(mOrder, null);
            mConfirmFragment.searchButtonProcess(mOrder);
            replaceCurrFragment(mConfirmFragment);
        }
    }

    public void orderOtherMsgEdCancleBtn(View v) {
        // Closes the remark editor without copying its text into the order.
        mInfoFragment.setEditOtherMsg(false);
        mTitleBar.setTitle("填写发货信息");
    }

    public void sendCargoOtherReqCancleBtn(View v) {
        mInfoFragment.setEditOtherService(false, String.valueOf(mOrder.getAppointmentTruckType()));
        mInfoFragment.resetCheckBox(); // the boxes go back to the services last confirmed
        mTitleBar.setTitle("填写发货信息");
    }

    private CustomDialog dialoge = null;

    public void showDeleteOrderDialog(String msg) {
        // Built on the first call and kept, so later calls re-show it with the first message;
        // confirming opens the order list.
        if (dialoge == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(SendCargoActivity.this);
            builder.setTitle("你存在未完成的订单")
                    .setMessage(msg)
                    .setNeutralButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(SendCargoActivity.this, OrderListActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                            }).setNegativeButton(
                    "取消",
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialoge = builder.create();

        }
        dialoge.show();
    }

    /**
     * Shared by showNoSameCarTypeDialog and showOftenDerDialog. Each button closes it through
     * hideOftenDerDialog, which drops it, so the next call builds it with its own message and
     * buttons; while it shows, a call only re-shows it.
     */
    public CustomDialog mTipDialoge;

    public void showNoSameCarTypeDialog(final CompoundButton button) {

        // Not cancelable, so one of the buttons decides: confirm keeps the often-driver switch
        // checked, forcing the push, and cancel unchecks it.
        if (mTipDialoge == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("没有合适车型的常用司机！")
                    .setMessage("是否强制推送给您的常用司机")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    button.setChecked(true);
                                    hideOftenDerDialog();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    button.setChecked(false);
                    hideOftenDerDialog();
                }
            });
            mTipDialoge = builder.noticeDialogcreate();
            mTipDialoge.setCancelable(false);
            mTipDialoge.show();
        } else {
            mTipDialoge.show();
        }
    }

    public void showOftenDerDialog(String msg) {
        // Both buttons uncheck the often-driver option and reset the fragment's driver selection;
        // "现在添加" also opens OftenDriverActivity.
        if (mTipDialoge == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("常用司机提示!")
                    .setMessage(msg)
                    .setPositiveButton("以后再说",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mInfoFragment.setOftenDerChecked(false);
                                    mInfoFragment.reSetOftenDrivers();
                                    hideOftenDerDialog();
                                }
                            }).setNegativeButton("现在添加", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    mInfoFragment.setOftenDerChecked(false);
                    mInfoFragment.reSetOftenDrivers();
                    hideOftenDerDialog();
                    showActivity(SendCargoActivity.this, OftenDriverActivity.class);

                }
            });
            builder.setMessage(msg);
            mTipDialoge = builder.noticeDialogcreate();
            mTipDialoge.setCancelable(false);
            mTipDialoge.show();
        } else {
            mTipDialoge.show();
        }
    }

    /**
     * 发货
     */
    public void submitOrder() {
        // Two gates apply: the quote tag must read true, and no price request may be in flight,
        // which a visible progress bar shows.
        Boolean isOn = Boolean.valueOf("" + ((TextView) findViewById(R.id.orderCulTx)).getTag());
        if (!isOn) {
            makeToast("计算资费失败,请查看发货地址!");
            return;
        }
        if (((ProgressBar) findViewById(R.id.orderCulProgressBar)).isShown()) {
            makeToast("计算资费失败,请查看发货地址!");
            return;
        }
        // waySize is changed only when waypoints exist; with none, it keeps the value
        // calculateDistance last set.
        mOrder.setOrderRouteWays(orderRouteWayList);
        if (mOrder.getOrderRouteWays() != null && mOrder.getOrderRouteWays().size() > 0) {
            waySize = mOrder.getOrderRouteWays().size();
        }
        // Services are read from the details fragment at send time.
        mOrder.setOrderServices(mInfoFragment.getOtherSvs());
        // The reply is posted as what 3000 to initHandler; a timeout only closes the loading view.
        socketSendMessage(LogicSocketRequest.sendOrder(nullToEmpty(mOrder.getContactName()), nullToEmpty(mOrder.getContactNumber()), nullToEmpty(mOrder.getReceiveContactName()),
                nullToEmpty(mOrder.getReceiveContactNumber()), mOrder.getPushType(), mOrder.getAppointmentTime(),
                mOrder.getAppointmentTruckType(), 0, Integer.valueOf(mCurCity.getId()), 
                nullToEmpty(mOrder.getStartProvince()), nullToEmpty(mOrder.getStartCity()),
                nullToEmpty(mOrder.getStartDistrict()), mOrder.getStartDetailAddress(),
                mOrder.getStartLatitude(), mOrder.getStartLongitude(),
                mOrder.getTargetProvince(), nullToEmpty(mOrder.getTargetCity()), nullToEmpty(mOrder.getTargetDistrict()),
                mOrder.getTargetDetailAddress(), mOrder.getTargetLatitude(), mOrder.getTargetLongitude(),
                waySize, mOrder.getOrderRouteWays(), mOrder.getAppointmentTruckType(),
                mOrder.getOrderServices(), nullToEmpty(mOrder.getRemark())), new CallBackMsg() {
            @Override
            public void excuteHandlerMsg(MessageInputStream msgInput) {
                baseHandler.sendWhatAndObj(3000, msgInput);
            }

            @Override
            public void excuteHandlerTimeOut() {
                closeLoading();
            }
        }, true, "请求订单数据中...", true);

    }

}
