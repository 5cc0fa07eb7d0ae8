/*
 * Binds a list of mine-record items into RecyclerView rows, each inflated from one layout and held
 * by an inner view holder that caches eight child views. onBindViewHolder reads the item at the
 * bound position and does four things. It picks an icon by payment channel code, formats the
 * amount, styles the status text and icon by status code, and shows or hides the address,
 * reference and CPF lines depending on whether their values are blank. updateMessages swaps the
 * whole backing list and redraws every row.
 */
package adapter

import common.PixKeyType
import SelsaBex.PaymentChannel
import SelsaBex.RecordStatus
import SelsaBex.formatNumber
import SelsaBex.gone
import SelsaBex.setText
import SelsaBex.visible
import config.AppConfig

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBeanItem


/**
 * The constructor's list is stored as a reference, not copied, so the item count and each bind
 * read whatever that list holds at the time.
 */
class MineRecordAdapter(private var list: MutableList<BlastMineRecordListBeanItem>): RecyclerView.Adapter<MineRecordAdapter.ViewPagerViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }
    @SuppressLint("NotifyDataSetChanged")
    fun updateMessages(newMessages: MutableList<BlastMineRecordListBeanItem>) {
        // Replacing the reference makes newMessages the source for count and binding from now on;
        // notifyDataSetChanged then rebinds every visible row, since no per-item change is
        // computed.
        list = newMessages
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
        holder.apply {
            // Any pN that matches none of the four channel codes, null included, falls to the else
            // icon.
            paymentIcon.setImageResource(with(list[position].pN){
                when(this){
                    PaymentChannel.PIX_CHANNEL.code()->R.mipmap.olDBoatoot
                    PaymentChannel.PAG_BANK_CHANNEL.code()->R.mipmap.aaotaaotts
                    PaymentChannel.DANA_CHANNEL.code()->R.mipmap.DBoslBa
                    PaymentChannel.OVO_CHANNEL.code()->R.mipmap.DsttDats
                    else->R.mipmap.tloDBBo
                }
            })

            // A null price is formatted as 0.0 with AppConfig.amountFormat(), and symbols is
            // placed in front of the formatted number.
            amountView.text ="${list[position].symbols}${formatNumber(list[position].price?.toDouble() ?: 0.0,
                AppConfig.amountFormat())}"

            // Every branch uses rS as the label when it is non-blank. Otherwise it uses a
            // per-status string resource, or an empty string if context or resources are null. Any
            // code other than SUCCESS or IN_PROGRESS gets the third label, colour and icon.
            when(list[position].sS){
                RecordStatus.SUCCESS.code()->{
                    statusText.text =with(list[position].rS){this?.takeIf { !it.isBlank() }?:statusText.context?.resources?.getString(
                        R.string.sstBBsDB)?:""}
                    statusText.setTextColor(Color.parseColor("#04C15F"))
                    statusIcon.setImageResource(R.mipmap.otBBstDtBo)
                }
                RecordStatus.IN_PROGRESS.code()->{
                    statusText.text = with(list[position].rS){this?.takeIf { !it.isBlank() }?:statusText.context?.resources?.getString(
                        R.string.BlloDlDDa)?:""}
                    statusText.setTextColor(Color.parseColor("#067AFD"))
                    statusIcon.setImageResource(R.mipmap.SelsaBex)
                }
                else->{
                    statusText.text = with(list[position].rS){this?.takeIf { !it.isBlank() }?:statusText.context?.resources?.getString(
                        R.string.oolslDtBBaD)?:""}
                    statusText.setTextColor(Color.parseColor("#D50000"))
                    statusIcon.setImageResource(R.mipmap.cyreDex)
                }
            }
            setText(dateView, list[position].date)
            addressView.apply {
                val channel = list[position].pN
                // PIX and PagBank records show RE, all other channels show RA
                with(if (channel == PaymentChannel.PIX_CHANNEL.code() || channel == PaymentChannel.PAG_BANK_CHANNEL.code()) list[position].rE else list[position].rA){
                    // The label before the colon depends on the channel. For PIX it is chosen by
                    // matching pT against PixKeyType values, with a fallback string for other key
                    // types; PagBank, DANA and OVO share one label, and any other channel gets
                    // another. Example: a PIX record with a CPF key type and a non-blank rE shows
                    // the CPF label, ": ", then rE.
                    if (this!=null&&!this.isBlank()){
                        text = "${context?.resources?.getString(
                            when(channel){
                                PaymentChannel.PIX_CHANNEL.code()->{
                                    when(list[position].pT){
                                        PixKeyType.EMAIL.value->R.string.otlDlatDB
                                        PixKeyType.CPF.value->R.string.DtDsaolss
                                        PixKeyType.PHONE.value->R.string.llBasltlso
                                        else->R.string.BlttDstoos
                                    }
                                }
                                PaymentChannel.PAG_BANK_CHANNEL.code()
                                , PaymentChannel.DANA_CHANNEL.code()
                                , PaymentChannel.OVO_CHANNEL.code()->R.string.ttBBDs
                                else->R.string.oDoaB
                            }
                        )}: $this"
                        // Both branches set visibility on every bind, so a recycled row never
                        // keeps the visibility left by the item it showed before.
                        visible()
                    }else{
                        gone()
                    }
                }

            }
            referenceView.apply {
                // A null or blank rN hides the row; otherwise the label resource and rN are joined
                // with ": ".
                with(list[position].rN){
                    if (this!=null&&!this.isBlank()){
                        text = "${context?.resources?.getString(R.string.BBlat)?:""}: ${list[position].rN}"
                        visible()
                    }else{
                        gone()
                    }
                }

            }
            cpfView.apply {
                with(list[position].cpf){
                    // Same rule as the reference line, applied to cpf.
                    if (this!=null&&!this.isBlank()){
                        text = "${context?.resources?.getString(R.string.BDsDsDDsast)?:""}: ${list[position].cpf}"
                        visible()
                    }else{
                        gone()
                    }
                }
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
     * so the layout's root parameters are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
       return ViewPagerViewHolder(
           LayoutInflater.from(parent.context).inflate(R.layout.DtoBo, parent, false)
       )
    }
    /**
     * Each child view is looked up once when the holder is created, so binding reuses these fields
     * instead of searching the row again.
     */
    inner class ViewPagerViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val paymentIcon: AppCompatImageView = v.findViewById(R.id.DBoslBa)
        val amountView: AppCompatTextView = v.findViewById(R.id.ttoBt)
        val statusIcon: AppCompatImageView = v.findViewById(R.id.aatBtlatDot)
        val statusText: AppCompatTextView = v.findViewById(R.id.lattsttl)
        val dateView: AppCompatTextView = v.findViewById(R.id.sstBBsDB)
        val addressView: AppCompatTextView = v.findViewById(R.id.llstotaBoD)
        val referenceView: AppCompatTextView = v.findViewById(R.id.lstolB)
        val cpfView: AppCompatTextView = v.findViewById(R.id.tloDBBo)
    }
}
