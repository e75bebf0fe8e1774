/*
 * Stand-in for android.databinding.BaseObservable (com.android.databinding:library, not served):
 * keeps property-change callbacks and notifies them.
 */
package android.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable implements Observable {
    private transient List<OnPropertyChangedCallback> mCallbacks;

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (mCallbacks == null) mCallbacks = new ArrayList<>();
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (mCallbacks != null) mCallbacks.remove(callback);
    }

    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> copy;
        synchronized (this) {
            if (mCallbacks == null) return;
            copy = new ArrayList<>(mCallbacks);
        }
        // Notifies a copy of the list, so a callback removed during notification is still called
        // here; the library's registry skips it.
        for (OnPropertyChangedCallback c : copy) c.onPropertyChanged(this, fieldId);
    }
}
