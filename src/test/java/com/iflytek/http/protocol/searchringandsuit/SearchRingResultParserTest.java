/*
 * Feeds an XML search reply straight into the parser's stream entry point and checks every field
 * it fills. This covers status, return code and description, page id, total, hasmore, search
 * session id and the list of rings.
 */
package com.iflytek.http.protocol.searchringandsuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A search reply in XML (voice search): status, return code and description, paging and the rings. */
@RunWith(RobolectricTestRunner.class)
public class SearchRingResultParserTest {

	@Test
	public void xmlReplyGivesStatusPagingAndRings() throws Exception {
		// The second title is wrapped in CDATA, so reading it back checks that CDATA text comes
		// out the same as plain element text.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status>success</status>"
				+ "<returncode>0000</returncode><returndesc>查询成功</returndesc><pgid>pg3</pgid><page>0</page>"
				+ "<total>3</total><hasmore>1</hasmore><searchsid>s9</searchsid>"
				+ "<resitem><id>1001</id><title>晨光</title><singer>林小雨</singer></resitem>"
				+ "<resitem><id>1003</id><title><![CDATA[夜空漫步]]></title><singer>林小雨</singer></resitem></result>";
		SearchRingResult result = (SearchRingResult) new SearchRingResultParser()
				.parseStream(new ByteArrayInputStream(xml.getBytes("utf-8")));
		assertTrue(result.requestSuccess());
		assertEquals("0000", result.getReturnCode());
		assertEquals("查询成功", result.getReturnDesc());
		assertEquals("pg3", result.getPageId());
		assertEquals(3, result.getTotal());
		// The reply's hasmore of "1" is read as true.
		assertTrue(result.hasMore());
		assertEquals("s9", result.mSearchSid);
		// Each resitem element becomes one ring, so two elements give a size of 2.
		assertEquals(2, result.ringSize());
		assertEquals("夜空漫步", result.mRingList.get(1).mTitle);
	}
}
