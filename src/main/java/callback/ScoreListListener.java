/*
 * Receives a parsed BlastAllScoreListBean when the call succeeds, or a message string when it
 * fails.
 */
package callback;

import com.ixronia.dotdot.blast.utils.net.model.BlastAllScoreListBean;

/**
 * Result of a BlastApi call: onSuccess with the parsed data, or onError with the message BlastApi
 * builds, which may be null for a transport failure.
 */
public interface ScoreListListener {
    void onSuccess(BlastAllScoreListBean bean);

    void onError(String msg);
}
