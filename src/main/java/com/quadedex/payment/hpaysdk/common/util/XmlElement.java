/*
 * A mutable tree node that XmlWriter reads and writes for the gateway's XML: a tag name, optional
 * text and ordered children, with no attributes.
 */
package com.quadedex.payment.hpaysdk.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * XML 元素：名称、文本与子元素
 */
public class XmlElement {
    private final String name;
    private String text;
    /**
     * Returned as the live list, which XmlWriter.read appends to while it builds the tree.
     */
    private final List<XmlElement> children = new ArrayList<>();

    public XmlElement(String name) {
        this.name = name;
    }

    public XmlElement(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<XmlElement> getChildren() {
        return children;
    }

    /**
     * 第一个名为 name 的子元素，没有时为 null
     */
    public XmlElement getChild(String name) {
        // A linear search, so later siblings with the same name are never returned.
        for (XmlElement child : children) {
            if (child.name.equals(name)) return child;
        }
        return null;
    }
}
