/*
 * Turns an addcommentv5 or addalbumcomment JSON reply into an AddCommentv5Result. The status
 * fields come from the nested result object, and the top level may carry the new comment, a reply
 * comment and addmoney.
 */
package com.iflytek.http.protocol.addcommentv5;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.utility.NumberUtils;

public final class AddCommentV5ResponseParser extends JsonResultParser
{

	@SuppressWarnings("boxing")
	@Override
	protected final BaseResult parseJson(String jsonContent)
	{
		JSONObject jsonObject = JSONObject.parseObject(jsonContent);

		JSONObject resultObject = jsonObject.getJSONObject("result");

		AddCommentv5Result result = new AddCommentv5Result();

		if (resultObject.containsKey("status"))
		{
			result.setStatus(resultObject.getString("status"));
		}

		if (resultObject.containsKey("returndesc"))
		{
			result.setReturnDesc(resultObject.getString("returndesc"));
		}

		if (resultObject.containsKey("returncode"))
		{
			result.setReturnCode(resultObject.getString("returncode"));
		}

		// A key that is present but mapped to JSON null makes getJSONObject return null, so the
		// null check leaves mCommentItem unset in that case.
		if (jsonObject.containsKey("comment"))
		{
			JSONObject mComment = jsonObject.getJSONObject("comment");
			if (mComment != null)
				result.mCommentItem = new CommentItem(mComment);

		}

		// The reply comment gets the same guard, but it is parsed into a ReComment rather than a
		// CommentItem.
		if (jsonObject.containsKey("recomment"))
		{
			JSONObject mReComment = jsonObject.getJSONObject("recomment");
			if (mReComment != null)
				result.mReComment = new ReComment(mReComment);

		}

		if (jsonObject.containsKey("addmoney"))
		{
			// addmoney is converted with 0 as the default passed to NumberUtils.parseInt.
			result.mAddMoney = NumberUtils.parseInt(jsonObject.getString("addmoney"), 0);
		}

		return result;
	}
}
