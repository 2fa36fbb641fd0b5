package com.meltelix.tchy.controller;

import android.content.Context;

import com.meltelix.tchy.model.CityOpen;
import com.meltelix.tchy.model.TruckType;
import com.meltelix.tchy.model.VersionInfo;
import com.meltelix.tchy.utils.PreferencesUtil;

import java.util.ArrayList;

/**
 * 应用与资源包的更新信息: 首次运行标记、本地资源ID(保存在本地),
 * 以及服务端返回的新版本信息(版本号、下载地址、是否强制、描述).
 */
public class UpdateManager
{
	private static ArrayList<CityOpen> cityTemplate; // 资源包中的开通城市

	private static ArrayList<TruckType> truckTemplate; // 资源包中的车型

	/**
	 * 0:未初始化默认资源 1:已初始化
	 */
	public static int getFirstInAppFlag(int defValue)
	{
		return PreferencesUtil.getInstance().getIntValue("update_first_in_app",
				defValue);
	}

	public static void setFirstInAppFlag(int flag)
	{
		PreferencesUtil.getInstance().setIntValueAndCommit(
				"update_first_in_app", flag);
	}

	public static int getResourceId(int defValue)
	{
		return PreferencesUtil.getInstance().getIntValue("update_resource_id",
				defValue);
	}

	public static void setResourceId(int resourceId)
	{
		PreferencesUtil.getInstance().setIntValueAndCommit(
				"update_resource_id", resourceId);
	}

	public static String getVersion(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("update_version",
				defValue);
	}

	public static void setVersion(String version)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("update_version",
				version);
	}

	public static String getLoadUrl()
	{
		return PreferencesUtil.getInstance().getStringValue("update_load_url",
				"");
	}

	public static void setLoadUrl(String url)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"update_load_url", url);
	}

	/**
	 * 0:强制更新, 其他:可以不更新
	 */
	public static int getIsForce()
	{
		return PreferencesUtil.getInstance().getIntValue("update_is_force", 1);
	}

	public static void setIsForce(int isForce)
	{
		PreferencesUtil.getInstance().setIntValueAndCommit("update_is_force",
				isForce);
	}

	public static String getDesc()
	{
		return PreferencesUtil.getInstance().getStringValue("update_desc", "");
	}

	public static void setDesc(String desc)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("update_desc",
				desc);
	}

	public static void setCityTemplate(ArrayList<CityOpen> cities)
	{
		cityTemplate = cities;
	}

	public static void setTruckTemplate(ArrayList<TruckType> truckTypes)
	{
		truckTemplate = truckTypes;
	}

	private Context mContext;

	public UpdateManager(Context context)
	{
		mContext = context;
	}

	/**
	 * http的版本信息(getVersion): 保存后由MeltelixUpdateManager提示, 服务端版本较新时才显示
	 */
	public void showNoticeDialog(VersionInfo info)
	{
		setVersion(info.getVersionnum());
		setLoadUrl(info.getApkUrl());
		setDesc(info.getDescription());
		new MeltelixUpdateManager(mContext).showNoticeDialog(info.getApkUrl());
	}
}
