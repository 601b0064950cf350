// Stand-in for AndroidVideoCache's source-info store (see ../ProxyCacheServer.kt); the proxy keeps
// nothing about a source beyond its cached file.
package app.cache.proxy.storage

import android.content.Context

/**
 * This class keeps only the context, whereas the library's store saves each source's length and
 * MIME type.
 */
class SourceInfoStorage(val context: Context)
