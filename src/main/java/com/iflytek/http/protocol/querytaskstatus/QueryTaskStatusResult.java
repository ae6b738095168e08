/*
 * Holds the reply to a task-status poll: a list of tasks and a top-level stop flag that tells the
 * caller whether to keep polling. Each TaskItem is read from XML by its own parse method and added
 * through addTaskItem, which skips nulls. getTaskList returns the live list, not a copy.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 业务任务状态查询结果：任务列表与是否停止轮询
 */
public class QueryTaskStatusResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * "1" 表示停止轮询
	 */
	private String mStop;

	private List<TaskItem> mTaskList = new ArrayList<TaskItem>();

	public void setStop(String stop)
	{
		mStop = stop;
	}

	/**
	 * Only the exact text "1" stops polling; a null or other flag keeps polling going.
	 */
	public boolean isStopQuery()
	{
		return "1".equals(mStop);
	}

	public void addTaskItem(TaskItem item)
	{
		if (item != null)
		{
			mTaskList.add(item);
		}
	}

	public List<TaskItem> getTaskList()
	{
		return mTaskList;
	}

	/**
	 * 一个业务任务
	 */
	public static class TaskItem implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mTaskId;

		public String mCaller;

		public String mTaskStatus;

		public String mTaskDesc;

		/**
		 * "1" 表示任务已结束
		 */
		public String mStop;

		/**
		 * Same rule as the result-level flag: only "1" means the task has ended.
		 */
		public boolean isStop()
		{
			return "1".equals(mStop);
		}

		/**
		 * 通知id取任务id的数值，不是数字时取其哈希
		 */
		public int getNotifyId()
		{
			// For example, "105" gives 105, "ab" gives the String hash of "ab", and null gives 0.
			if (mTaskId == null)
			{
				return 0;
			}
			return NumberUtils.parseInt(mTaskId, mTaskId.hashCode());
		}

		/**
		 * 从停在 tag 开始标签上的解析器读一个任务，读完停在 tag 结束标签上
		 */
		public static TaskItem parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
		{
			TaskItem item = new TaskItem();
			// Moves past the opening tag. The five known children are read as text and any other
			// events are passed over, until the caller's end tag or the end of the document.
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG)
				{
					if ("taskid".equalsIgnoreCase(name))
					{
						item.mTaskId = XmlElementUtil.readText(parser, name);
					}
					else if ("caller".equalsIgnoreCase(name))
					{
						item.mCaller = XmlElementUtil.readText(parser, name);
					}
					else if ("taskstatus".equalsIgnoreCase(name))
					{
						item.mTaskStatus = XmlElementUtil.readText(parser, name);
					}
					else if ("taskdesc".equalsIgnoreCase(name))
					{
						item.mTaskDesc = XmlElementUtil.readText(parser, name);
					}
					else if ("stop".equalsIgnoreCase(name))
					{
						item.mStop = XmlElementUtil.readText(parser, name);
					}
				}
				else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name))
				{
					// Leaves the parser on the end tag so that the caller's loop can go on from
					// there.
					break;
				}
				eventType = parser.next();
			}
			return item;
		}
	}
}
