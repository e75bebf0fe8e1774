/*
 * The private constructor forces use of create, which sets max, current and head; lineCurrent,
 * lineText and present stay 0 until assigned directly.
 */
package com.selverio.healthy.bean;

public class LineModel {
    public int max;
    public int current;
    public int lineCurrent;
    public String head;
    public int lineText;
    public float present;

    private LineModel() {

    }

    public static LineModel create(int max, int current, String head) {
        LineModel lineModel = new LineModel();
        lineModel.max = max;
        lineModel.current = current;
        lineModel.head = head;
        return lineModel;
    }

}
