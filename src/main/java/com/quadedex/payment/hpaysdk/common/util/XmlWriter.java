/*
 * Converts between XmlElement trees and XML text. write builds the whole document in a
 * StringBuilder and sends it as UTF-8. read walks a pull parser and keeps a stack of open
 * elements, so each start tag is attached to its parent.
 */
package com.quadedex.payment.hpaysdk.common.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * XmlElement 与 UTF-8 XML 文本的互相转换；空文本的元素写成空元素，文本中的特殊字符转义
 */
public class XmlWriter {

    public static void write(XmlElement root, OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        append(root, sb);
        out.write(sb.toString().getBytes(Charset.forName("UTF-8")));
        out.flush();
    }

    private static void append(XmlElement element, StringBuilder sb) {
        sb.append('<').append(element.getName()).append('>');
        if (element.getText() != null) {
            sb.append(escape(element.getText()));
        }
        for (XmlElement child : element.getChildren()) {
            append(child, sb);
        }
        sb.append("</").append(element.getName()).append('>');
    }

    private static String escape(String text) {
        // The & is replaced first so that the & of later entities is not escaped again; for
        // example, a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * 把 XML 文本读成元素树
     */
    public static XmlElement read(String xml) throws IOException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            Deque<XmlElement> stack = new ArrayDeque<>();
            XmlElement root = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    XmlElement element = new XmlElement(parser.getName());
                    // The first start tag becomes the root; if no element is found, the result is
                    // null.
                    if (stack.isEmpty()) root = element;
                    else stack.peek().getChildren().add(element);
                    stack.push(element);
                } else if (event == XmlPullParser.TEXT && !stack.isEmpty() && !parser.isWhitespace()) {
                    stack.peek().setText(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    // Popping on each end tag returns the parent to the top of the stack.
                    stack.pop();
                }
            }
            return root;
        } catch (XmlPullParserException e) {
            // Parser errors are wrapped as IOException, which callers handle together with network
            // failures.
            throw new IOException(e);
        }
    }
}
