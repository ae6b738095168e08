/*
 * Serializable holder for a user's liked author ids; the list starts null.
 */
package com.iflytek.http.protocol.queryringwithlink;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户喜欢过的作者id列表（按用户缓存）
 */
public class UserLikedAuthors implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 作者id
	 */
	public ArrayList<String> ids;
}
