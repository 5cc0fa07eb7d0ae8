package com.ixronia.dotdot.blast.utils.net.model

/**
 * The applyUser answer is a bare JSON array of other users' withdrawals.
 */
class BlastWithdrawUserRecordListBean : ArrayList<BlastWithdrawUserRecordListBeanItem>()
