package oss.krtirtho.spotube.glance.models

/** A track as the widget shows it. */
data class Track(val name: String?, val artists: List<Artist>?, val album: Album?)

data class Artist(val name: String?)

data class Album(val images: List<AlbumImage>?)

/** An album image stored in a file at path. */
data class AlbumImage(val path: String?)
