// Part of the rating widget stand-in (see com.willy.ratingbar.ScaleRatingBar): the listener of a
// rating change.
package unnamed

interface RatingListeners {
    interface RatingChangeListener {
        fun onRatingChanged(ratingListeners: RatingListeners?, rating: Float, fromUser: Boolean)
    }
}
