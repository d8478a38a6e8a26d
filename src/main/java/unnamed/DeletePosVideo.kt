package unnamed

data class DeletePosVideo(
    val position: Int
)
