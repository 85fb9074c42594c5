package common.android.app.base.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * {@link ResultReceiver} that hands each result to its {@link Listener}, when one is set.
 */
public class StatusReceiver extends ResultReceiver {
    /**
     * Null until setListener is called. Results that arrive earlier are dropped.
     */
    private Listener listener;

    public interface Listener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public StatusReceiver(Handler handler) {
        // Results are delivered through this handler. With null, they run on the thread that sends
        // them.
        super(handler);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) listener.onReceiveResult(resultCode, resultData);
    }
}
