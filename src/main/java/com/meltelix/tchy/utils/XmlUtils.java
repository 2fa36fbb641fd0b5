/*
 * Turns XML into a list of objects by reflection. parse walks the pull-parser events, creates one
 * clazz instance per target element and fills its fields from child element text through
 * setFieldValue. Any parse or reflection error is logged and rethrown as a RuntimeException, so no
 * partial list is returned.
 */
package com.meltelix.tchy.utils;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {
	/**
	 * 解析XML数据.
	 * 
	 * @param is
	 *            XML输入流.
	 * @param clazz
	 *            每个条目对应的类.
	 * @param fields
	 *            成员变量名, 与tags一一对应.
	 * @param tags
	 *            XML标签名.
	 * @param target
	 *            条目的标签名.
	 * @return 解析得到的对象列表.
	 */
	public static List<Object> parse(InputStream is, Class<?> clazz, List<String> fields, List<String> tags, String target) {
		Log.v("rss", "开始解析XML.");
		List<Object> list = new ArrayList<Object>();
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(is, "UTF-8");
			Object item = null;
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (target.equals(xmlParser.getName())) {
						// clazz needs an accessible no-argument constructor. Child tags outside a
						// target element are ignored because item is null there.
						item = clazz.newInstance();
					}
					if (item != null && tags.contains(xmlParser.getName())) {
						// tags and fields are paired by index: with tags [title, link] and fields
						// [name, url], a link element sets url.
						setFieldValue(item, fields.get(tags.indexOf(xmlParser.getName())), xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (target.equals(xmlParser.getName())) {
						list.add(item);
						item = null;
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			Log.e("rss", "解析XML异常：" + e.getMessage());
			throw new RuntimeException("解析XML异常：" + e.getMessage());
		}
		return list;
	}

	/**
	 * 给对象的具体字段赋值.
	 * 
	 * @param obj
	 *            目标对象.
	 * @param fieldName
	 *            成员变量.
	 * @param fieldValue
	 *            为成员变量赋予的值.
	 */
	public static void setFieldValue(Object obj, String fieldName, String fieldValue) {
		try {
			Field field = obj.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			// Only primitive int fields are converted, so Integer.valueOf turns "42" into 42.
			// Every other field gets the raw String. getDeclaredField finds only fields declared
			// on the object's own class.
			if ("int".equals(field.getType().getName())) {
				field.setInt(obj, Integer.valueOf(fieldValue));
			} else {
				field.set(obj, fieldValue);
			}
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}
}
