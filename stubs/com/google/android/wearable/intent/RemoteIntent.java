// Stand-in for com.google.android.wearable.intent.RemoteIntent: the "phone" is this process, so the
// intent is started here and RESULT_OK or RESULT_FAILED goes to the receiver.
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

public class RemoteIntent {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver) {
        Intent remote = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int result = RESULT_FAILED;
        if (context.getPackageManager().resolveActivity(remote, 0) != null) {
            try {
                context.startActivity(remote);
                result = RESULT_OK;
            } catch (RuntimeException e) {
                // Left as RESULT_FAILED.
            }
        }
        // The receiver is told before this method returns, unlike the real call, which answers
        // later.
        resultReceiver.send(result, null);
    }
}
