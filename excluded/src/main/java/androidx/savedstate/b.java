/*
 * Interface that adds, on top of k, one method returning a SavedStateStore.
 */
package androidx.savedstate;

import androidx.lifecycle.k;

import unnamed.SavedStateStore;

public interface b extends k {
    SavedStateStore d();
}
