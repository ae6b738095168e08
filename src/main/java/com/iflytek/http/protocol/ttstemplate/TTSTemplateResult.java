/*
 * One page of TTS templates. The list has no initial value, so it is null until set.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

public class TTSTemplateResult extends BasePageResult {

	public ArrayList<TTSTemplate> mTTSTemplateList;
}
