/*
 * Wraps one mutable string, which starts as the constructor argument.
 */
package com.dorsarex.fdownload.entities

class VideoID(_nameVId: String) {
    var nameVId: String = _nameVId

}
