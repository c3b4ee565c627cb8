/*
 * Hands the directory containing the picture's file to DirUtils.deleteDirectory.
 */
package app.cache.ui

fun deleteParentDirectory(picture: GalleryPicture) {
  DirUtils.deleteDirectory(picture.file.parentFile)
}
