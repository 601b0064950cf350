// Stand-in for the NewbieGuide library's show step (see GuideBuilder.kt).
package app.guide.lib.core.builder

/**
 * Counts one more showing of the guide under its label and shows its first page.
 */
class GuideShowTask(private val controller: GuideController, private val shownCount: Int) : Runnable {
    override fun run() {
        controller.preferences.edit().putInt(controller.label, shownCount + 1).apply()
        controller.builder.overlay?.onShowed(controller)
        controller.close(0)
    }
}
