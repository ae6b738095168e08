/*
 * Holds one page of columns and the checks run over them. cols stays null until the parser or
 * addList creates it, so size and isEmpty count null as empty. updateDataList walks the list and
 * uses checkIsResultInTime to flag columns whose start and end times do not enclose the current
 * time, optionally removing them. Those times are parsed with the yyyy-MM-dd HH:mm:ss pattern in
 * the default locale.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class QueryColumnListResult extends BasePageResult
{
    private static final long serialVersionUID = -1503409631214342041L;
    
    // 时间格式
    private final String timePattern = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Assigned by QueryColumnListParser only when the response has a "cols" array, and may
     * therefore be null.
     */
    public ArrayList<Column> cols;
    
    /**
     * 数据大小
     * 
     * @return int
     */
    public int size()
    {
        return cols != null ? cols.size() : 0;
    }
    
    /**
     * 添加列表数据
     * 
     * @param list
     */
    public void addList(ArrayList<Column> list)
    {
        // A null list is ignored. Otherwise its items are appended after the existing ones,
        // creating cols first if needed.
        if (list != null)
        {
            if (cols == null)
            {
                cols = new ArrayList<Column>();
            }
            
            cols.addAll(list);
        }
    }
    
    /**
     * 数据是否为空
     * 
     * @return boolean
     */
    public boolean isEmpty()
    {
        return cols == null || cols.isEmpty();
    }
    
    /**
     * 是否有过期的数据
     * 
     * @param isRemove 是否删除过期的
     * @return boolean
     */
    public boolean updateDataList(boolean isRemove)
    {
        // Returns true if at least one column is out of its window. With isRemove true those
        // entries are removed through the iterator, because calling cols.remove during the loop
        // would throw ConcurrentModificationException.
        boolean isOut = false;
        
        if (cols != null && !cols.isEmpty())
        {
            Column item = null;
            Iterator<Column> it = cols.iterator();
            while (it.hasNext())
            {
                item = it.next();
                if (!checkIsResultInTime(item))
                {
                    isOut = true;
                    if (isRemove)
                    {
                        it.remove();
                    }
                }
            }
        }
        
        return isOut;
    }
    
    /**
     * 检查时间
     * 
     * @param item
     * @return boolean
     */
    private boolean checkIsResultInTime(Column item)
    {
        // A blank start or end time, or one that fails to parse, counts as out of window. Both
        // bounds are inclusive, so a current time equal to the end time still counts as in time.
        boolean isInTime = false;
        
        if (!StringUtils.isBlank(item.starttime) && !StringUtils.isBlank(item.endtime))
        {
            Date currentTime = new Date();
            // A fresh SimpleDateFormat is built on each call. SimpleDateFormat is not thread-safe,
            // so a shared instance would need synchronization.
            SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
            // 获取要检测的数据的开始时间
            try
            {
                Date startDate = format.parse(item.starttime);
                Date endDate = format.parse(item.endtime);
                long currentData = currentTime.getTime();
                if (currentData >= startDate.getTime() && currentData <= endDate.getTime())
                {
                    isInTime = true;
                }
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return isInTime;
    }
}
