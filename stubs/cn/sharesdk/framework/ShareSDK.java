// Stand-in for the ShareSDK set-up; sharing goes through Android's chooser, which needs none.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
