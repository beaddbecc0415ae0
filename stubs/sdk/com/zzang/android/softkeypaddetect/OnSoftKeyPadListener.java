// Stand-in for the zzang soft key pad detect library (no registry serves it): told when the soft
// keyboard opens or closes.
package com.zzang.android.softkeypaddetect;

public interface OnSoftKeyPadListener {
    /** visible: the keyboard is shown; height: the height in pixels that it covers. */
    void onSoftKeyPadChanged(boolean visible, int height);
}
