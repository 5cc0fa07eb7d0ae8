package DlBBaDaatsa

import java.util.concurrent.CancellationException

/**
 * The cause a running transform is cancelled with when a newer upstream value arrives.
 */
class otBBstDtBo_2 : CancellationException("Child of the transform was cancelled by a newer value")
