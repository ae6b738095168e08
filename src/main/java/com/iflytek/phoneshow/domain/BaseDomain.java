package com.iflytek.phoneshow.domain;

import java.io.Serializable;

/**
 * 来电秀数据对象和事件的公共标记接口
 */
public interface BaseDomain extends Serializable {
}
