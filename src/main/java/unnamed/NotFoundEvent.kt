package unnamed

/**
 * Posted when neither link service knows the video, so the download screen can reset its views.
 */
class NotFoundEvent
