/*
 * Copies an album Colres, and optionally its parent, into the fields of a statistics extension.
 */
package com.iflytek.stat;

import com.iflytek.http.bean.Colres;

/**
 * 专辑的简要统计扩展，可带所在的上级专辑
 */
public class AlbumSimpleExt extends Ext {

	private static final long serialVersionUID = -2911360317606420617L;

	public String id;
	public String name;
	public String type;
	public String pid;
	public String pname;

	/**
	 * A null colres still yields an extension, with id, name and type left null.
	 */
	public static AlbumSimpleExt formatColres(Colres colres) {
		AlbumSimpleExt ext = new AlbumSimpleExt();
		if (colres != null) {
			ext.id = colres.id;
			ext.name = colres.name;
			ext.type = colres.type;
		}
		return ext;
	}

	/**
	 * pid and pname come from parent and stay null when parent is null.
	 */
	public static AlbumSimpleExt formatColres(Colres parent, Colres colres) {
		AlbumSimpleExt ext = formatColres(colres);
		if (parent != null) {
			ext.pid = parent.id;
			ext.pname = parent.name;
		}
		return ext;
	}
}
