package unnamed

/**
 * Posted once the offer unlocks the app, so the screens can hide their ads and locks.
 */
class OfferUnlockedEvent
