/*
 * Zeroes the shared back-press exit counter when handleBackPress's delayed post runs.
 */
package unnamed

object ResetCounterRunnable : Runnable {

    override fun run() {
        DownloadingFragment.setExitCount(0)
    }
}
