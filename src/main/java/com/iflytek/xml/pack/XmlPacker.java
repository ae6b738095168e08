/*
 * Builds an XML string by writing tags and text through an Android XmlSerializer into the
 * StringWriter held in output. If setOutput fails in the constructor, the error is only printed.
 */
package com.iflytek.xml.pack;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 组装 XML 请求内容
 */
public final class XmlPacker {

    /**
     * 底层序列化器
     */
    public XmlSerializer xmlSerializer;

    /**
     * 输出缓冲
     */
    public StringWriter output;

    public XmlPacker() {
        output = new StringWriter();
        xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setOutput(output);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startNode(String tag) throws IOException {
        // Tags are written with an empty namespace, so no namespace prefix is added to them.
        xmlSerializer.startTag("", tag);
    }

    public void endNode(String tag) throws IOException {
        xmlSerializer.endTag("", tag);
    }

    /**
     * 写入一个文本子元素，值为空时不写
     */
    public void addNode(String value, String tag) throws IOException {
        // Only null skips the element. An empty string still writes an empty element with this
        // tag.
        if (value != null) {
            xmlSerializer.startTag("", tag);
            xmlSerializer.text(value);
            xmlSerializer.endTag("", tag);
        }
    }

    public void addNode(int value, String tag) throws IOException {
        addNode(String.valueOf(value), tag);
    }
}
