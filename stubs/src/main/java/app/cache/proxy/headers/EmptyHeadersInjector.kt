// Stand-in for AndroidVideoCache's header injector (see ../ProxyCacheServer.kt): adds no headers.
package app.cache.proxy.headers

/**
 * This class has no methods here, whereas the library's injector returns an empty header map for
 * each url.
 */
class EmptyHeadersInjector
