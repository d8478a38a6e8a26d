package unnamed

/**
 * Radii are in pixels when built by readCornerRadii.
 */
data class CornerRadii(
    /**
     * Top-left corner radius.
     */
    val topLeftCornerRadius: Float,
    /**
     * Top-right corner radius.
     */
    val topRightCornerRadius: Float,
    /**
     * Bottom-right corner radius.
     */
    val bottomRightCornerRadius: Float,
    /**
     * Bottom-left corner radius.
     */
    val bottomLeftCornerRadius: Float,
) {
    /**
     * The text uses the label CornersHolder, not the class name.
     */
    override fun toString(): String =
        "CornersHolder(topLeftCornerRadius=$topLeftCornerRadius, topRightCornerRadius=$topRightCornerRadius, " +
            "bottomRightCornerRadius=$bottomRightCornerRadius, bottomLeftCornerRadius=$bottomLeftCornerRadius)"
}
