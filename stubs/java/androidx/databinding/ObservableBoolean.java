// Stand-in for the androidx.databinding runtime (not served on Maven Central): a boolean holder for view models.
package androidx.databinding;

import java.io.Serializable;

public class ObservableBoolean implements Serializable {

    private boolean mValue;

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        mValue = value;
    }
}
