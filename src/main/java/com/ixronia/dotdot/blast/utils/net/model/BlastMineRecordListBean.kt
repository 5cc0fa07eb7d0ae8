package com.ixronia.dotdot.blast.utils.net.model

/**
 * The records answer is a bare JSON array of withdrawals.
 */
class BlastMineRecordListBean : ArrayList<BlastMineRecordListBeanItem>()
