package callback

import com.ixronia.dotdot.blast.utils.net.model.BlastAllScoreListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastBatchIdBean
import com.ixronia.dotdot.blast.utils.net.model.BlastConvertBean
import com.ixronia.dotdot.blast.utils.net.model.BlastFeedbackListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastLoginBean
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastReceiveNewRewardBean
import com.ixronia.dotdot.blast.utils.net.model.BlastRevenueReportBean
import com.ixronia.dotdot.blast.utils.net.model.BlastUserDataBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawHomeBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBean

/**
 * Results of the BlastApi calls. Each call answers exactly once: onSuccess with the parsed data,
 * or onError with the message BlastApi builds (a transport failure's message may be null).
 */
interface BatchIdListener {
    fun onSuccess(bean: BlastBatchIdBean?)
    fun onError(message: String?)
}

interface ApplyUserListener {
    fun onSuccess(user: BlastWithdrawUserRecordListBean?)
    fun onError(msg: String?)
}

interface ChatListListener {
    fun onSuccess(data: BlastFeedbackListBean?)
    fun onError(errorMessage: String?)
}

interface ConvertListener {
    fun onSuccess(bean: BlastConvertBean?)
    fun onError(msg: String?)
}

interface LoginListener {
    fun onSuccess(bean: BlastLoginBean?)
    fun onError(msg: String?)
}

interface NewRewardListener {
    fun onSuccess(bean: BlastReceiveNewRewardBean?)
    fun onError(msg: String?)
}

interface RecordListCallback {
    fun onSuccess(data: BlastMineRecordListBean?)
    fun onError(errorMessage: String?)
}

interface RevenueReportListener {
    fun onSuccess(bean: BlastRevenueReportBean?)
    fun onError(msg: String?)
}

interface ScoreListListener {
    fun onSuccess(bean: BlastAllScoreListBean?)
    fun onError(msg: String?)
}

interface UserDataListener {
    fun onSuccess(bean: BlastUserDataBean?)
    fun onError(msg: String?)
}

interface WithdrawCallback {
    fun onSuccess(data: BlastWithdrawHomeBean?)
    fun onError(msg: String?)
}
