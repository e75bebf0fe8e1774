// Stand-in for the Zoom SDK's us.zoom.androidlib.widget.ZMSimpleMenuItem, not served: one menu entry.
package us.zoom.androidlib.widget;

public class ZMSimpleMenuItem {
    private final int mAction;
    private final String mLabel;

    public ZMSimpleMenuItem(int action, String label) {
        mAction = action;
        mLabel = label;
    }

    public int getAction() {
        return mAction;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public String toString() {
        return mLabel;
    }
}
