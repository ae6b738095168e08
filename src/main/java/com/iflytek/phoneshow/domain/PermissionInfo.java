/*
 * One phone model's permission help as read from phone.txt, holding a list of image-and-text
 * steps. toString prints the model and each HelpInfo through its own toString.
 */
package com.iflytek.phoneshow.domain;

import java.io.Serializable;
import java.util.List;

/**
 * phone.txt 中一种机型的权限设置帮助；help 依次对应自启动、悬浮框、白名单、联系人。
 */
public class PermissionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String phonemodel;
	public List<HelpInfo> help;

	public static class HelpInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String image;
		public String content;

		@Override
		public String toString() {
			return "HelpInfo{image='" + image + "', content='" + content + "'}";
		}
	}

	@Override
	public String toString() {
		return "PermissionInfo{phonemodel='" + phonemodel + "', help=" + help + "}";
	}
}
