/*
 * Submits a new shipping order and replaces the local Order with the one the server returns. run()
 * copies the order's fields into an "order" object, adds the sender alias and the accepting user
 * tag from UserSession, and posts it under dataType "commitOrderNew". Flag "0" stores the server's
 * order and notifies 1011. Every other outcome notifies 1012, with the server's "result" text or a
 * fixed message in showInfo where one is available.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.utils.Utility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发货
 */
public class ReqSendOrder extends Request {
	private static final String TAG = "ReqSendOrder";
	private Order mOrderDTO;

	public Order getmOrderDTO() {
		return mOrderDTO;
	}

	public void setmOrderDTO(Order mOrderDTO) {
		this.mOrderDTO = mOrderDTO;
	}

	public ReqSendOrder(Order orderDTO) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqSendOrder.class.toString()));
		this.mOrderDTO = orderDTO;
	}
	@SuppressWarnings("static-access")
	@Override
	public void run() {
		try {

			JSONObject hs = new JSONObject(); 
			hs.put("verificationCode", this.mOrderDTO.getVerificationCode());
			hs.put("orderid", this.mOrderDTO.getOrderid());
			hs.put("ordertype", this.mOrderDTO.getOrdertype());

			// Both dates pass through Utility.convertDate2String, so the server receives text
			// rather than Date objects.
			hs.put("createtime",
					Utility.convertDate2String(this.mOrderDTO.getCreatetime()));
			hs.put("useridSend", this.mOrderDTO.getUseridSend());
			hs.put("status", this.mOrderDTO.getStatus());
			hs.put("sourceState", this.mOrderDTO.getSourceState());
			hs.put("sourceCity", this.mOrderDTO.getSourceCity());
			hs.put("sourcecounty", this.mOrderDTO.getSourcecounty());
			hs.put("sourceAddress", this.mOrderDTO.getSourceAddress());
			hs.put("targetState", this.mOrderDTO.getTargetState());
			hs.put("targetCity", this.mOrderDTO.getTargetCity());
			hs.put("targetcounty", this.mOrderDTO.getTargetcounty());
			hs.put("targetAddress", this.mOrderDTO.getTargetAddress());
			hs.put("goodsType", this.mOrderDTO.getGoodsType());
			hs.put("useraliassend", UserSession.getUserAlias());

			// The accepting tag is the session user's tag with the consignee type constant
			// appended to it by string concatenation.
			hs.put("usertagaccept",
					UserSession.getUserTag() + User.TYPE_USER_CONSIGNEE);
			hs.put("appointmentDatetime", Utility
					.convertDate2String(this.mOrderDTO.getAppointmentDatetime()));
			// Truck model, consignor and consignee are sent only when non-null and non-empty, so
			// the server sees the key missing rather than empty.
			if (this.mOrderDTO.getTruckModel() != null && !"".equals(this.mOrderDTO.getTruckModel())) {
				hs.put("truckModel", mOrderDTO.getTruckModel());
			}
			if (this.mOrderDTO.getConsignor() != null && !"".equals(this.mOrderDTO.getConsignor())) {
				hs.put("consignor", mOrderDTO.getConsignor());
			}
			if (this.mOrderDTO.getConsignee() != null && !"".equals(this.mOrderDTO.getConsignee())) {
				hs.put("consignee", mOrderDTO.getConsignee());
			}

			hs.put("budgetAmount", this.mOrderDTO.getBudgetAmount());
			hs.put("actualamount", this.mOrderDTO.getActualamount());
			hs.put("mileage", this.mOrderDTO.getMileageKm());
			hs.put("remark", this.mOrderDTO.getRemark());
			JSONArray array = new JSONArray();
			// When base64Bitmap is null, slot 0 holds null, isNull(0) is true, and "imagebytes" is
			// left out of the order.
			array.put(mOrderDTO.base64Bitmap);
			if(!array.isNull(0))
			{
				hs.put("imagebytes", array);
			}

			// 组装参数
			HashMap<String, String> mapParameter = new HashMap<String, String>();
			JSONObject param = new JSONObject();

			param.put("dataType",
					"commitOrderNew");
			param.put("order", hs);

			mapParameter.put("params", param.toString());
			String result = NetUtil.getHttpPostResponseContentWithParameter(
					this, mapParameter);
			if (!TextUtils.isEmpty(result)) {

				JSONObject json = new JSONObject(result);

				// A missing or null flag leaves status as "", which takes the failure branch.
				String status = "";
				if (!json.isNull("flag")) {
					status = json.optString("flag");
				}

				if (status.equals("0")) {

					// getJSONObject throws when "order" is absent, and the catch block then
					// reports 1012 even though the flag was "0".
					this.setmOrderDTO(new Order(json.getJSONObject("order")));
					this.notifyListener(
							1011,
							this);
				} else {

					// getString throws if "result" is missing, so showInfo keeps its earlier value
					// and the catch block sends 1012.
					this.setShowInfo(json.getString("result"));
					this.notifyListener(
							1012, this);

				}
			} else {
				this.setShowInfo("注册失败,请确认信息无误！");
				this
						.notifyListener(
								1012,
								this);
			}
		} catch (Exception e) {
			this.notifyListener(1012, this);
			if(e!=null){
				e.printStackTrace();
			}
		}

	}
}
