/*
 * TEMPORARY, not a stand-in: only the listener interface of the project's UserFragment that
 * MainActivity implements, until src/main/java/com/xz/btc/UserFragment.java (another issue's)
 * joins the build. Delete this file then. (A package-private class in a file of another name,
 * because the compiler's exclude of com/xz/btc/UserFragment.java applies to every source root.)
 */
package com.xz.btc;

import android.net.Uri;

class UserFragment {
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
