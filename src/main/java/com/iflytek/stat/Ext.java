/*
 * Base of statistics extensions; clone is public so callers can copy an extension, using Object's
 * shallow field copy.
 */
package com.iflytek.stat;

import java.io.Serializable;

/**
 * 统计的扩展字段，子类的公开字段随事件上报
 */
public class Ext implements Serializable, Cloneable {

	private static final long serialVersionUID = -5003385287862587185L;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
