/*
 * Each row holds a time and two message slots. onBindViewHolder fills one slot and blanks and
 * hides the other, so a recycled row never keeps text or visibility from its previous message. A
 * null cA shows as an empty time.
 */
package chat

import SelsaBex.gone
import SelsaBex.visible
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.Mg

/**
 * The feedback thread. A message of tp 1 is the user's own and shows on the right; the others
 * are answers and show on the left. The list is the activity's own and changes in place.
 */
class FeedbackAdapter(private val messages: List<Mg>) : RecyclerView.Adapter<FeedbackAdapter.MessageHolder>() {

    /**
     * The count is read from the shared list each time, so messages added in place appear once the
     * owner notifies the adapter.
     */
    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder =
        MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feedback, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = messages[position]
        // Any tp other than 1 counts as an answer.
        val own = message.tp == 1
        holder.time.text = message.cA ?: ""
        holder.mine.text = if (own) message.text else ""
        holder.reply.text = if (own) "" else message.text
        if (own) holder.mine.visible() else holder.mine.gone()
        if (own) holder.reply.gone() else holder.reply.visible()
    }

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: AppCompatTextView = view.findViewById(R.id.tv_time)
        val mine: AppCompatTextView = view.findViewById(R.id.tv_mine)
        val reply: AppCompatTextView = view.findViewById(R.id.tv_reply)
    }
}
