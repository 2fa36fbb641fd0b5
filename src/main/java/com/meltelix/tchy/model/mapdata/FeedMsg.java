package com.meltelix.tchy.model.mapdata;

import com.meltelix.tchy.model.IData;

/**
 * 一条反馈(FeedbackActivity只声明了这个类型的字段, 没有使用成员)
 */
public class FeedMsg implements IData {
}
