/*
 * Holds helpers used across the app: user info from UserManager, the version and brand, a
 * mobile-number check, date text in one fixed pattern, conversion between bitmaps and Base64,
 * rounding, dialing, vibration, status bar notifications, unpacking the bundled resource zip, and
 * the SMS permission request. showNotify needs the channel that initialize creates on Android O
 * and later, and it calls initialize itself each time. One static counter serves as both the
 * notification id and the PendingIntent request code. The date helpers share DATE_FORMAT, so text
 * from convertDate2String parses back with convertString2Date.
 */
package com.meltelix.tchy.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;

import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.controller.ZipManager;

import java.math.BigDecimal;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 常用工具: 用户信息、版本、时间格式、电话、通知、振动等
 */
public class Utility {

	/**
	 * 预约时间与列表时间的统一格式, 如 "2015-06-01 14:30:00"
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * On Android O and later, initialize and showNotify both use this channel id, so they must
	 * stay the same.
	 */
	private static final String NOTIFY_CHANNEL = "tchy_notify";

	/**
	 * The counter goes up with each notification and starts again at 0 in a new process.
	 */
	private static int notifyId = 0;

	/**
	 * 主界面启动时调用: 建立通知渠道
	 */
	public static void initialize(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel that already exists changes nothing, so repeated calls are
			// harmless.
			manager.createNotificationChannel(new NotificationChannel(
					NOTIFY_CHANNEL, "订单通知", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public static View inflaterView(Context context, int layoutId) {
		// With a null root, the layout_* attributes of the layout's top view are not applied until
		// the view is added to a parent.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * 已绑定手机的用户ID, 未绑定时为 -1
	 */
	public static long getUserId() {
		// -1 is the default that UserManager returns when no ID is stored.
		return UserManager.getUserID(-1L);
	}

	public static void loginSaveUserId(long userId) {
		UserManager.setUserID(userId);
	}

	/**
	 * 用户名即绑定的手机号
	 */
	public static String getUserName() {
		return UserManager.getUsername("");
	}

	public static String getUserNickName() {
		return UserManager.getNickname("");
	}

	/**
	 * 客户端版本号(versionName), 如 "1.0"
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// "0" stands for the version when the package lookup fails.
			return "0";
		}
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static boolean isMobileNO(String mobiles) {
		// The pattern needs exactly 11 digits: a 1, then a 3, 5 or 8, then nine more digits.
		// "13812345678" matches, while "12812345678" and any 10-digit number do not.
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	public static String convertDate2String(Date date) {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * 毫秒时间转为文字
	 */
	public static String convertDate2Long(long time) {
		// Despite its name, this takes epoch milliseconds and returns text in DATE_FORMAT.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(time));
	}

	/**
	 * 图片转为base64文字(JPEG); recycle为true时转换后回收图片
	 */
	public static String bitmaptoString(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// At quality 100 the JPEG is still lossy, and any alpha is dropped. Recycling only after
		// compress keeps the bytes, but the caller's bitmap is unusable afterwards.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (recycle) {
			bitmap.recycle();
		}
		// DEFAULT inserts line breaks, and string2Bitmap decodes with the same flag, so the two
		// methods round-trip.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * base64文字(bitmaptoString的结果)转为图片
	 */
	public static Bitmap string2Bitmap(String text) {
		byte[] bytes = Base64.decode(text, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 保留scale位小数(四舍五入)的文字
	 */
	public static String formatDouble(double value, int scale) {
		// valueOf goes through the double's shortest decimal text, so 2.675 with scale 2 gives
		// "2.68". toPlainString avoids exponent form, e.g. 1e-7 with scale 8 gives "0.00000010".
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static Date convertString2Date(String time) throws ParseException {
		// Text that does not start with the DATE_FORMAT layout throws ParseException.
		return new SimpleDateFormat(DATE_FORMAT).parse(time);
	}

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void takePhone(Context context, String phone) {
		// ACTION_DIAL only fills in the dialer and needs no call permission.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			// Starting an activity from a Context that is not an Activity requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 振动一次
	 */
	public static void shakeOne(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Wait 100 ms, then vibrate for 400 ms; -1 plays the pattern once, without repeating.
		long pattern[] = { 100, 400 };
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * 状态栏通知; 点击打开 intent, 未指定界面时打开主界面
	 */
	public static void showNotify(int icon, String tickerText, String title,
			String content, Intent intent) {
		Context context = App.mApp;
		initialize(context);
		// An Intent with no target class opens the main screen when the notification is tapped.
		if (intent.getComponent() == null) {
			intent.setClass(context, TchyMainActivity.class);
		}
		// Each notification gets its own request code, so its PendingIntent and extras are not
		// overwritten by a later notification's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, NOTIFY_CHANNEL)
				: new Notification.Builder(context);
		builder.setSmallIcon(icon).setTicker(tickerText)
				.setContentTitle(title).setContentText(content)
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Using a new id each time adds a separate notification rather than replacing the previous
		// one.
		manager.notify(notifyId++, builder.build());
	}

	/**
	 * 第一次运行: 把默认资源包(raw/res2)解压到资源目录 ZipManager.savePath
	 */
	public static void copyRaw2SDCard() throws IOException {
		// Each zip entry is written under this directory by its entry name, and files that already
		// exist are overwritten.
		File dir = new File(ZipManager.savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream is = App.mApp.getResources().openRawResource(R.raw.res2);
		ZipInputStream zis = new ZipInputStream(is);
		try {
			ZipEntry ze;
			byte[] buf = new byte[1024];
			while ((ze = zis.getNextEntry()) != null) {
				File file = new File(dir, ze.getName());
				if (ze.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry can come before any entry for its folder, so the parent folders are
				// created here.
				file.getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(file);
				try {
					int read;
					// read returns -1 at the end of the current entry, not of the whole zip, so
					// each file gets only its own bytes.
					while ((read = zis.read(buf)) != -1) {
						fout.write(buf, 0, read);
					}
				} finally {
					fout.close();
				}
			}
		} finally {
			// Closing the zip stream also closes the raw resource stream beneath it.
			zis.close();
		}
	}

	/**
	 * 申请读取短信权限(读取验证码短信)
	 */
	public static void getReadSmsPermissions(Activity activity) {
		// Runtime permission requests exist only from Android M on; the answer arrives in
		// onRequestPermissionsResult with request code 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& activity.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(
					new String[] { Manifest.permission.READ_SMS }, 0);
		}
	}
}
