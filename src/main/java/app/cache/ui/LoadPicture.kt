/*
 * Turns a picture's file into a Compose ImageBitmap through ImageLoader.loadImage.
 */
package app.cache.ui

import androidx.compose.ui.graphics.ImageBitmap

fun loadPicture(picture: GalleryPicture): ImageBitmap = ImageLoader.loadImage(picture.file)
