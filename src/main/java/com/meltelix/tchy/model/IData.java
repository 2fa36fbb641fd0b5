package com.meltelix.tchy.model;

import java.io.Serializable;

/**
 *私有数据模型
 */
public interface IData extends Serializable {

}
