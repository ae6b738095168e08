/*
 * Holds one fragment of an uploaded script (its type, id, text, anchor id and file size) and
 * writes itself as an XML node through XmlPacker. The type is meant to be one of the TYPE_
 * constants, but the setter stores any int unchecked. appendXMLNode writes into the packer's open
 * output, so the packer must already have been started.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.xml.pack.XmlPacker;

import java.io.IOException;
import java.io.Serializable;

/**
 * 上传的剧本片段
 */
public class UploadScriptItem implements Serializable {
	/**
	 * An explicit serialVersionUID keeps serialized instances compatible across recompiles of this
	 * class for as long as the value is left unchanged.
	 */
	private static final long serialVersionUID = -2827419918102735194L;

    /**
     * 文本
     */
    public static final int TYPE_TEXT = 1;

    /**
     * 录音
     */
    public static final int TYPE_RECORD = 2;

    /**
     * 音效
     */
    public static final int TYPE_SOUND = 3;

    /**
     * 配乐
     */
    public static final int TYPE_LOCAL = 4;

    /**
     * 作品库
     */
    public static final int TYPE_USEWORK = 5;

    /**
     * 片段类型。请使用本类中TYPE_开头的变量
     */
    private int mItemType;

    /**
     * 片段ID
     */
    private String mItemId;

    /**
     * 片段内容
     */
    private String mItemText;

    /**
     * 文件大小
     */
    private long mFileSize;

    /**
     * 主播ID
     */
    private String mAnchorId;

    /**
     * 设置类型。请使用本类中TYPE_开头的变量
     */
    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    /**
     * 获取类型。需要判断本类中TYPE_开头的变量
     */
    public int getItemType() {
        return this.mItemType;
    }

    /**
     * 设置片段ID
     */
    public void setItemId(String itemId) {
        this.mItemId = itemId;
    }

    /**
     * 获取片段ID
     */
    public String getItemId() {
        return this.mItemId;
    }

    /**
     * 设置片段内容
     */
    public void setItemText(String itemText) {
        this.mItemText = itemText;
    }

    /**
     * 获取片段内容
     */
    public String getItemText() {
        return this.mItemText;
    }

    /**
     * 设置主播ID
     */
    public void setAnchorId(String anchorId) {
        this.mAnchorId = anchorId;
    }

    /**
     * 获取主播ID
     */
    public String getAnchorId() {
        return this.mAnchorId;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    /**
     * Writes a node named tag that holds itemtype, itemid, itemtext, anchorid and filesize
     * children, in that order. The first four go through addNode. filesize is written directly on
     * the packer's underlying xmlSerializer, after checking that the packer's output exists.
     */
    public void appendXMLNode(String tag, XmlPacker serializer) throws IllegalArgumentException,
            IllegalStateException, IOException {
        serializer.startNode(tag);

        // <itemtype>
        serializer.addNode(this.mItemType, "itemtype");

        // <itemid>
        serializer.addNode(this.mItemId, "itemid");

        // <itemtext>
        serializer.addNode(this.mItemText, "itemtext");

        // <anchorid>
        serializer.addNode(this.mAnchorId, "anchorid");

        // <filesize>
        long fileSize = this.mFileSize;
        // Guards the direct serializer calls below: with no output open there is nothing to write
        // into, so the call stops with an IllegalStateException.
        if (serializer.output == null) {
            throw new IllegalStateException("\u8bf7\u5148\u8c03\u7528start\u65b9\u6cd5");
        }
        // The long is written as its decimal text, for example 20480 becomes "20480", inside an
        // element with an empty namespace.
        String fileSizeText = String.valueOf(fileSize);
        serializer.xmlSerializer.startTag("", "filesize");
        serializer.xmlSerializer.text(fileSizeText);
        serializer.xmlSerializer.endTag("", "filesize");

        // Closing with the same tag that opened the node keeps the element balanced around the
        // five children.
        serializer.endNode(tag);
    }
}
