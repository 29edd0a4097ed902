/* Stand-in for the JPush SDK (push service, not available here): the activity base JPush counts. */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
