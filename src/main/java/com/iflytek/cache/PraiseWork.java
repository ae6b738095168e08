/*
 * Serializable holder for work IDs, kept in a public mutable list that starts empty.
 */
package com.iflytek.cache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已赞过的作品ID，缓存在 "praise_work" 下
 */
public class PraiseWork implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ArrayList<String> mPraiseWorkIds = new ArrayList<String>();
}
