/*
 * Receives a parsed BlastBatchIdBean when the server call works, or a message when it fails.
 */
package callback;

import com.ixronia.dotdot.blast.utils.net.model.BlastBatchIdBean;

/**
 * Result of a BlastApi call: onSuccess with the parsed data, or onError with the message BlastApi
 * builds, which may be null for a transport failure.
 */
public interface BatchIdListener {
    void onSuccess(BlastBatchIdBean bean);

    void onError(String message);
}
