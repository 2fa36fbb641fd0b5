package com.meltelix.tchy.model;

import java.io.Serializable;

/**
 * 城市: 也由 Gson 从字符串资源 cities 解析, 字段名即 JSON 键
 */
public class City implements Serializable {

	private String id;// 城市编码, 如 "440100"
	private String name;// 城市名, 如 "广州"
	private String label;// 标签: 名称+拼音+区号, 如 "广州Guangzhou020"
	private String pinyin;// 拼音, 如 "Guangzhou"
	private String zip;// 区号, 如 "020"

	public City() {
	}

	public City(String label, String name, String pinyin, String zip, String id) {
		this.label = label;
		this.name = name;
		this.pinyin = pinyin;
		this.zip = zip;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getZip() {
		return zip;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
