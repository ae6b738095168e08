/*
 * Behaves exactly as SetLocalRingProtocol under another, final class name. Its constructor passes
 * all six arguments through unchanged.
 */
package com.iflytek.http.protocol.setlocalringbyid;

/**
 * 把某本地铃音或原生铃声设为彩铃：与 SetLocalRingProtocol 相同的请求
 */
public final class SetLocalRingByIdRequest extends SetLocalRingProtocol {

	public SetLocalRingByIdRequest(String userid, String id, String type, String setType,
			String audioUrl, String dymId) {
		super(userid, id, type, setType, audioUrl, dymId);
	}
}
