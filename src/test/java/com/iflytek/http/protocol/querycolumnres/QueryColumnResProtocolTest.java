/*
 * Tests paging of a column's ring list. A JSON reply is fed through the protocol's own result
 * parser, then the protocol is asked for the next page, and the XML request body it builds is
 * checked. The first test reads a page that has more to come. The second reads a last page and a
 * reply that is not JSON.
 */
package com.iflytek.http.protocol.querycolumnres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A column's rings page by page: the JSON page read, then the request for the next page. */
@RunWith(RobolectricTestRunner.class)
public class QueryColumnResProtocolTest {

	/**
	 * The parser takes the bytes from a ByteArrayOutputStream, so the JSON is written into one as
	 * UTF-8 and the untyped result is cast back.
	 */
	private static QueryColumnResResult parse(QueryColumnResProtocol protocol, String json) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(json.getBytes("utf-8"));
		return (QueryColumnResResult) protocol.createResultParser().parse(out);
	}

	@Test
	public void pageIsReadAndNextPageRequested() throws Exception {
		QueryColumnResProtocol protocol = new QueryColumnResProtocol("k1");
		// The wks array holds a null between two items, and the size of 2 checked below shows null
		// entries are dropped.
		QueryColumnResResult page = parse(protocol, "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\","
				+ "\"pgid\":\"pg3\",\"page\":\"0\",\"total\":\"3\",\"hasmore\":\"1\"},"
				+ "\"wks\":[{\"id\":\"1001\",\"title\":\"晨光\",\"singer\":\"林小雨\"},null,{\"id\":\"1002\",\"title\":\"海边的风\"}]}");
		assertTrue(page.requestSuccess());
		assertEquals(3, page.getTotal());
		assertEquals(2, page.wks.size());
		assertEquals("晨光", page.wks.get(0).mTitle);
		assertEquals("林小雨", page.wks.get(0).mSinger);

		// With hasmore "1" on page "0", nextPage returns true. The request then carries the
		// constructor's id k1, the reply's pgid pg3 and page 1.
		assertTrue(protocol.nextPage(page));
		String content = protocol.getContent();
		// The regex accepts any XML declaration and any client block, so only the qpm part is
		// pinned down.
		assertTrue(content, content.matches("<\\?xml[^>]*\\?><request><client>.*</client>"
				+ "<qpm><id>k1</id><pgid>pg3</pgid><page>1</page></qpm></request>"));
	}

	@Test
	public void lastPageStopsAndBrokenReplyGivesNoResult() throws Exception {
		QueryColumnResProtocol protocol = new QueryColumnResProtocol("k1");
		// Starts at page 1, so the unchanged page "1" after the refused nextPage shows the index
		// was not moved.
		protocol.setPageIndex(1);
		QueryColumnResResult last = parse(protocol, "{\"result\":{\"status\":\"success\",\"page\":\"1\",\"hasmore\":\"0\"},\"wks\":[]}");
		assertFalse(protocol.nextPage(last));
		assertEquals("1", protocol.getPage());
		// A body that is not JSON gives null rather than throwing.
		assertNull(parse(protocol, "<html>502</html>"));
	}
}
