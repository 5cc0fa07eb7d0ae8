/*
 * Shows withdraw channels as a two-column grid of icons with one checked item. onBindViewHolder
 * sizes each cell from the screen width, sets the icon from the channel name and sends taps to
 * onItemClick. onItemClick reports the tapped item to the listener and then moves the check with
 * setSelectedPosition. selectedPosition is the only selection state, and with no listener set a
 * tap still moves the check.
 */
package adapter

import SelsaBex.channelImage
import SelsaBex.dpToPx
import SelsaBex.gone
import SelsaBex.visible

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.WP

/**
 * items is only ever replaced as a whole, by updateMessages. The adapter never changes its
 * contents.
 */
class ChannelAdapter(private var items: List<WP>) :
    RecyclerView.Adapter<ChannelAdapter.WpViewHolder>() {

    /**
     * Starts at 0, so the first item shows the check before any tap.
     */
    private var selectedPosition = 0

    private var listener: OnItemSelectedListener? = null

    interface OnItemSelectedListener{

        /**
         * name and productId come from the tapped item's name and cId, after the null defaults in
         * onItemClick.
         */
        fun onItemSelected(name:String, productId:Int)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): WpViewHolder {
        return WpViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ralneDex, parent, false)
        )
    }


    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    /**
     * Redraws every row because no per-item diff is made. SuppressLint hides the lint warning for
     * that.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateMessages(newMessages: List<WP>) {
        items = newMessages
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: WpViewHolder, position: Int) {
        holder.apply {
            // Two items per row, leaving 50dp of the screen width for spacing
            val itemWidth = root.context.resources.displayMetrics.widthPixels.minus(dpToPx(50)) / 2
            // Width is reset on every bind. For example, a 1080px screen with dpToPx(50) returning
            // 150 gives (1080 - 150) / 2 = 465px.
            root.layoutParams = root.layoutParams.apply {
                this.width = itemWidth
            }
            // The icon depends only on the item's name, and cId plays no part in what is drawn.
            image.setImageResource(channelImage(items[position].name))
            // The click handler uses the position from this bind. Each rebind replaces it.
            image.setOnClickListener {
                onItemClick(position, it)
            }
            // Both branches are needed because holders are recycled. Without gone() a reused view
            // would keep an old check.
            if (selectedPosition == position) {
                check.visible()
            } else {
                check.gone()
            }

        }


    }

    /**
     * The listener runs before the selection moves. A null name is sent as "" and a null cId as
     * -1.
     */
    private fun onItemClick(position: Int, view: View) {
        listener?.onItemSelected(
            ( items[position].name)?:"",( items[position].cId)?:-1
        )
        setSelectedPosition(position)
    }

    /**
     * Both rows are refreshed: the old one drops its check and the new one gains it.
     * updateMessages keeps this value.
     */
    fun setSelectedPosition(position: Int) {
        // If the tapped item is already selected, both calls refresh that one row, and it keeps
        // its check.
        val previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }


    /**
     * The three views are looked up once, when the holder is created, not on every bind.
     */
    class WpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: ConstraintLayout = itemView.findViewById(R.id.BBatD)
        val image: AppCompatImageView = itemView.findViewById(R.id.tatsoa)
        val check: AppCompatImageView = itemView.findViewById(R.id.belviRen)
    }


}
