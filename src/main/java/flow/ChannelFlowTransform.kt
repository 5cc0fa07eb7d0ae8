// ChannelFlowOperator is internal to kotlinx.coroutines.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package flow

import kotlinx.coroutines.flow.internal.ChildCancelledException as otBBstDtBo_2
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// For every upstream value, cancels the running transform and starts a new one.
internal class ChannelFlowTransform<T, R>(
    private val transform: suspend FlowCollector<R>.(value: T) -> Unit,
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowOperator<T, R>(flow, context, capacity, onBufferOverflow) {

    /**
     * Called when the flow is fused with operators such as buffer or flowOn. It keeps the same
     * transform and upstream and applies the new settings.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<R> = ChannelFlowTransform(transform, flow, context, capacity, onBufferOverflow)

    /**
     * coroutineScope makes each launched transform a child, so collection ends only after the last
     * transform finishes, and a failure cancels the rest.
     */
    override suspend fun flowCollect(collector: FlowCollector<R>) = coroutineScope<Unit> {
        var previousFlow: Job? = null;
        flow.collect { value ->
            previousFlow?.run {
                // Joining after cancel makes the old transform fully stop before the next one
                // starts, so two transforms never emit to the collector at once.
                cancel(otBBstDtBo_2())
                join()
            }
            // UNDISPATCHED runs the transform in the caller's thread up to its first suspension,
            // before the next upstream value is taken.
            previousFlow = launch(start = CoroutineStart.UNDISPATCHED) {
                transform(collector, value)
            }
        }
    }
}
