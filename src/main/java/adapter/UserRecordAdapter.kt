/*
 * Shows other users' withdrawals, one row per item, each with a name and an amount prefixed by the
 * item's symbols. The amount is price as a Double, passed to formatNumber with
 * AppConfig.amountFormat as its noDecimal flag.
 */
package adapter

import SelsaBex.formatNumber
import config.AppConfig

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBeanItem

/**
 * The list is fixed at construction, and nothing here notifies changes to it.
 */
class UserRecordAdapter(private val list: List<BlastWithdrawUserRecordListBeanItem>): RecyclerView.Adapter<UserRecordAdapter.ViewPagerViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * amountFormat reads the stored currency on every bind, so each row is formatted for the
     * currency saved at the moment it is drawn.
     */
    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
        holder.apply {
            // A null name is shown as an empty title.
            titleView.text ="${list[position].name?:""}"
            // A null price is formatted as 0.0 after symbols.
            amountView.text ="${list[position].symbols}${formatNumber(list[position].price?.toDouble() ?: 0.0,
                AppConfig.amountFormat())}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
        return ViewPagerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.dalleRa, parent, false)
        )
    }
    /**
     * The holder finds both text views once, when it is created.
     */
    inner class ViewPagerViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val titleView: AppCompatTextView = v.findViewById(R.id.lstolB)
        val amountView: AppCompatTextView = v.findViewById(R.id.BlloDlDDa)
    }
}
